/*
 * Fills the bounds white, then paints every other square of a grid in mPaint, shifting alternate
 * rows by one so the squares form a checkerboard. setAlpha and setColorFilter act only on those
 * squares.
 */
package cdev.mypreferences;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Shown behind a colour preview that holds no colour yet: a checkerboard of colorNeutral and white.
 */
public class ColorPreviewBackground extends Drawable {

    private final Paint mPaint = new Paint();
    private final float mSquare;

    public ColorPreviewBackground(Context context) {
        mPaint.setColor(context.getResources().getColor(R.color.colorNeutral));
        // Squares are 8 dp, so the pattern looks the same size on any screen density.
        mSquare = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.drawColor(0xFFFFFFFF);
        // ceil counts a partly covered square at the edge, e.g. a 100 px width with 16 px squares
        // gives 7 columns.
        int columns = (int) Math.ceil(b.width() / mSquare);
        int rows = (int) Math.ceil(b.height() / mSquare);
        // Even rows paint columns 0, 2, 4 and odd rows 1, 3, 5.
        for (int row = 0; row < rows; row++)
            for (int column = row % 2; column < columns; column += 2)
                canvas.drawRect(b.left + column * mSquare, b.top + row * mSquare, b.left + (column + 1) * mSquare, b.top + (row + 1) * mSquare, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
