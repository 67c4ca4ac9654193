/*
 * Holds a colour as hue, saturation and value, each 0..1, and keeps four views in step with it.
 * The hue palette and the two sliders report drags through the listener callbacks. Each callback
 * updates the fields and calls colorChanged, which rebuilds mColor and pushes it back to every
 * view. The views exist only after onCreate, so colorChanged must not run before it.
 */
package cdev.mypreferences;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Dialog for choosing a colour with the hue palette and the saturation and value sliders.
 * Subclasses override done to receive the chosen colour, as with HexColorDialog.
 */
public class ColorPickerDialog extends Dialog implements OnMyPaletteChangeListener, OnMySVChangeListener, View.OnClickListener {

    float mHue, mSaturation, mValue;      // 0-1
    int mColor;
    MyColorCircleView mCircle;
    MyPaletteView mPalette;
    MySVView mSaturationView;
    MySVView mValueView;

    public ColorPickerDialog(Context context, int color) {
        super(context);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Color.colorToHSV gives hue in degrees, 0..360, so it is divided by 360 to match the 0..1
        // range of the palette slider; colorChanged multiplies it back.
        mHue = hsv[0] / 360;
        mSaturation = hsv[1];
        mValue = hsv[2];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_colorpicker);

        mCircle = (MyColorCircleView) findViewById(R.id.colorcircle);
        mPalette = (MyPaletteView) findViewById(R.id.palette);
        mPalette.setOnMyPaletteChangeListener(this);
        mSaturationView = (MySVView) findViewById(R.id.saturation);
        mSaturationView.setOnMySVChangeListener(this);
        mValueView = (MySVView) findViewById(R.id.value);
        mValueView.setOnMySVChangeListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.done).setOnClickListener(this);

        // Paints every view from the colour passed to the constructor.
        colorChanged();
    }

    private void colorChanged() {
        mColor = Color.HSVToColor(new float[]{mHue * 360, mSaturation, mValue});
        mCircle.setColor(mColor);
        // notify is false so the views do not call back into this dialog and loop.
        mPalette.setHue(mHue, false);
        mSaturationView.setValue(mSaturation, false);
        // The saturation track runs from grey to the full hue, both at the current value, so each
        // position previews the colour it gives.
        mSaturationView.setColors(Color.HSVToColor(new float[]{0, 0, mValue}), Color.HSVToColor(new float[]{mHue * 360, 1, mValue}));
        mValueView.setValue(mValue, false);
        mValueView.setColors(Color.BLACK, Color.HSVToColor(new float[]{mHue * 360, mSaturation, 1}));
    }

    @Override
    public void onMyPaletteChange(float hue) {
        mHue = hue;
        colorChanged();
    }

    @Override
    public void onMyPaletteChangeStop() {
    }

    @Override
    public void onMySVChange(float sv) {
        // One callback serves both sliders, so it reads both rather than relying on sv.
        mSaturation = mSaturationView.getValue();
        mValue = mValueView.getValue();
        colorChanged();
    }

    @Override
    public void onMySVChangeStop() {
    }

    @Override
    public void onClick(View view) {
        // Cancel and done both dismiss; only done passes the colour on first.
        if (view.getId() == R.id.done) done(mColor);
        dismiss();
    }

    /**
     * Empty hook, so a plain instance just closes on done.
     */
    public void done(int color) {
    }
}
