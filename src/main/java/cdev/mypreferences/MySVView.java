/*
 * Holds one value in mValue and draws it as a thumb over a gradient track of mColors. Touches turn
 * the x position into a value through setValue, which bounds it, redraws and, when notify is true,
 * calls valueChanged. Subclasses override valueChanged and valueChangeStopped to report elsewhere.
 */
package cdev.mypreferences;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal slider of 0..1, drawn as a gradient with a thumb. Dragging sets the value and calls
 * onMySVChange; letting go calls onMySVChangeStop.
 */
public class MySVView extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Package-visible so MyPaletteView can replace the two stops with more.
     */
    int[] mColors = {0xFF000000, 0xFFFFFFFF};
    float mValue;
    private OnMySVChangeListener mListener;

    public MySVView(Context context) {
        super(context);
        init();
    }

    public MySVView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mThumbPaint.setStyle(Paint.Style.STROKE);
        mThumbPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mThumbPaint.setColor(0xFFFFFFFF);
    }

    public void setOnMySVChangeListener(OnMySVChangeListener listener) {
        mListener = listener;
    }

    public float getValue() {
        return mValue;
    }

    public void setValue(float value, boolean notify) {
        // Bounded by MyPreferencesHelper.constrain with limits 0 and 1.
        mValue = MyPreferencesHelper.constrain(value, 0, 1);
        invalidate();
        // Callers updating from their own state pass false, so no listener is called back.
        if (notify) valueChanged();
    }

    public void setColors(int start, int end) {
        mColors = new int[]{start, end};
        invalidate();
    }

    void valueChanged() {
        if (mListener != null) mListener.onMySVChange(mValue);
    }

    void valueChangeStopped() {
        if (mListener != null) mListener.onMySVChangeStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent such as the preference list from taking the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            // DOWN falls through to MOVE, so a tap sets the value as well as a drag.
            case MotionEvent.ACTION_MOVE:
                // Divides x by the width: on a 400 px view, x 100 gives 0.25. Drags past either
                // edge give values outside 0..1 before setValue bounds them.
                setValue(event.getX() / getWidth(), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                valueChangeStopped();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A new shader on each draw picks up colours from setColors and the current width.
        mTrackPaint.setShader(new LinearGradient(0, 0, w, 0, mColors, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, h / 4, w, h * 3 / 4, mTrackPaint);
        // The stroke width is subtracted from the radius so the ring stays inside the view height.
        canvas.drawCircle(mValue * w, h / 2, h / 2 - mThumbPaint.getStrokeWidth(), mThumbPaint);
    }
}
