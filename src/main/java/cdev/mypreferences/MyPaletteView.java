/*
 * Reuses the slider's touch handling and drawing, but replaces its gradient with the hue spectrum
 * and routes value changes to an OnMyPaletteChangeListener instead of the slider's own listener.
 */
package cdev.mypreferences;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The hue slider: an MySVView over the hue spectrum whose value is the hue, 0..1.
 */
public class MyPaletteView extends MySVView {

    private OnMyPaletteChangeListener mListener;

    public MyPaletteView(Context context) {
        super(context);
        init();
    }

    public MyPaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Seven stops at 0, 60, ... 360 degrees put red at both ends, and evenly spaced stops map
        // the position linearly onto hue.
        mColors = new int[7];
        for (int i = 0; i < mColors.length; i++)
            mColors[i] = Color.HSVToColor(new float[]{i * 60f, 1, 1});
    }

    public void setOnMyPaletteChangeListener(OnMyPaletteChangeListener listener) {
        mListener = listener;
    }

    public void setHue(float hue, boolean notify) {
        setValue(hue, notify);
    }

    @Override
    void valueChanged() {
        if (mListener != null) mListener.onMyPaletteChange(mValue);
    }

    @Override
    void valueChangeStopped() {
        if (mListener != null) mListener.onMyPaletteChangeStop();
    }
}
