/*
 * Maps a SeekBar, which counts from 0, onto the mMin..mMax range by an offset of mMin.
 * onSetInitialValue loads mValue before the row is bound. Dragging updates mValue and the label on
 * every step, and the value is persisted only when the drag stops and the change listener agrees.
 */
package cdev.mypreferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Preference that stores an int chosen on a seek bar from android:min to android:max. The value is
 * stored when the drag ends.
 */
public class MySeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    private static final String ANDROIDNS = "http://schemas.android.com/apk/res/android";

    private final int mMin;
    private final int mMax;
    int mValue;
    private TextView mValueView;

    public MySeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMin = attrs.getAttributeIntValue(ANDROIDNS, "min", 0);
        mMax = attrs.getAttributeIntValue(ANDROIDNS, "max", 100);
        setLayoutResource(R.layout.preference_myseekbar);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        // For example, min 10 and max 50 give a bar of 0..40, and a value of 30 sets progress 20.
        seekBar.setMax(mMax - mMin);
        // Progress is set before the listener is attached, so binding does not call
        // onProgressChanged.
        seekBar.setProgress(mValue - mMin);
        seekBar.setOnSeekBarChangeListener(this);
        mValueView = (TextView) view.findViewById(R.id.seekbar_value);
        mValueView.setText(String.valueOf(mValue));
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Reads android:defaultValue, or mMin when it is absent.
        return a.getInt(index, mMin);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        mValue = restoreValue ? getPersistedInt(mMin) : (Integer) defaultValue;
        // A first-run default is written so later reads find it.
        if (!restoreValue) persistInt(mValue);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mValue = progress + mMin;
        mValueView.setText(String.valueOf(mValue));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The change listener can veto; then the shown value stays unsaved.
        if (callChangeListener(mValue)) persistInt(mValue);
    }
}
