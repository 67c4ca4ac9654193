/*
 * Draws up to mColorsCount slices of one circle, inset from the view edges. Each slice is an equal
 * share of 360 degrees in the next colour of mColors, and either setter redraws the view.
 */
package cdev.mypreferences;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A colour profile in the strip: a circle cut into one slice for each of its colours, drawn
 * opaque whatever their alpha.
 */
public class ColorsProfileView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] mColors = new int[0];
    private int mColorsCount = 0;
    private int mColorProfileId;

    public ColorsProfileView(Context context) {
        super(context);
    }

    public void setColors(int[] colors) {
        mColors = colors;
        invalidate();
    }

    public void setColorsCount(int count) {
        mColorsCount = count;
        invalidate();
    }

    public void setColorProfileId(int id) {
        mColorProfileId = id;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Takes the smaller of the count and the array length, so a count past the array draws
        // only what exists; zero draws nothing.
        int count = Math.min(mColorsCount, mColors.length);
        if (count == 0) return;
        float inset = Math.min(getWidth(), getHeight()) / 10f;
        // Slices start at -90 degrees, the top, and run clockwise; with 3 colours each spans 120,
        // starting at -90, 30 and 150.
        float sweep = 360f / count;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(0xFF000000 | mColors[i]);
            canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, -90 + i * sweep, sweep, true, mPaint);
        }
    }
}
