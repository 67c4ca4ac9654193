/*
 * Implements a color preference that persists its color as a string "hue_saturation_value", each
 * part a float from 0 to 1, with hue later scaled by 360 for Android's HSV calls. Binding loads
 * the stored string into the three float fields, and calculateColor turns them into mColor, pushes
 * them into the circle, sliders, palette and hex label, and persists the string again. Slider and
 * palette callbacks update the fields and recalculate, while their stop callbacks call
 * notifyChanged. Clicks open a picker or hex dialog, or copy and paste a "#RRGGBB" string through
 * the clipboard, and every path converges on setColor.
 */
package cdev.mypreferences;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyColorPreference extends Preference implements OnMyPaletteChangeListener, OnMySVChangeListener, View.OnClickListener {

    private final String TAG = this.getClass().getName();
    /**
     * XML namespace from which init reads the optional showHSV attribute.
     */
    private static final String APPLICATIONNS = "http://schemas.android.com/cdev";
    private static final String DEFAULT_VALUE = "1.0_1.0_1.0";

    /**
     * Guards widget updates, because calculateColor can run through setColor or setStringColor
     * before onCreateView has found the views.
     */
    private boolean mViewCreated = false;

    boolean showHSV = true;

    private TextView mHex;
    int mColor;
    float mColorHue, mColorSaturation, mColorValue;      // 0-1

    private MyColorCircleView mColorCircle;
    private MySVView mSVViewSaturation;
    private MySVView mSVViewValue;
    private MyPaletteView mPalette;
    private ImageButton copyButton;
    private ImageButton pasteButton;
    private Context context;

    String mValue;
    float mDP;

    public MyColorPreference(Context context, AttributeSet attrs, int defStyle, int defStyleAttr) {
        super(context, attrs, defStyle, defStyleAttr);
        init(context, attrs);
    }

    public MyColorPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public MyColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {


        mDP = context.getResources().getDisplayMetrics().density;

        this.context = context;
        setLayoutResource(R.layout.preference_mycolor);

        // When false, onCreateView hides both sliders and the palette, leaving the circle, hex
        // label and clipboard buttons.
        showHSV = attrs.getAttributeBooleanValue(APPLICATIONNS, "showHSV", true);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LinearLayout layout = (LinearLayout) super.onCreateView(parent);
        mColorCircle = (MyColorCircleView) layout.findViewById(R.id.colorcircle);
        mColorCircle.setOnClickListener(this);
        mSVViewSaturation = (MySVView) layout.findViewById(R.id.saturation);
        mSVViewSaturation.setOnMySVChangeListener(this);
        mSVViewValue = (MySVView) layout.findViewById(R.id.value);
        mSVViewValue.setOnMySVChangeListener(this);
        mPalette = (MyPaletteView) layout.findViewById(R.id.palette);
        mPalette.setOnMyPaletteChangeListener(this);
        mHex = (TextView) layout.findViewById(R.id.hex);
        mHex.setClickable(true);
        mHex.setOnClickListener(this);
        copyButton = (ImageButton)layout.findViewById(R.id.copy);
        copyButton.setOnClickListener(this);
        pasteButton = (ImageButton)layout.findViewById(R.id.paste);
        pasteButton.setOnClickListener(this);

        mViewCreated = true;

        if (!showHSV)
        {
            mSVViewSaturation.setVisibility(View.GONE);
            mSVViewValue.setVisibility(View.GONE);
            mPalette.setVisibility(View.GONE);
        }
        return layout;
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        // Loading before calculating makes the widgets show the stored value; calculateColor then
        // writes the same string back.
        loadPersistedColor();
        calculateColor();
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {

        if (restoreValue) {
            mValue = getPersistedString(DEFAULT_VALUE);
        } else {
            String state;
            try {
                // A default that is not a String fails the cast and is replaced by DEFAULT_VALUE
                // after logging.
                state = (String) defaultValue;
            } catch (Exception e) {
                Log.e(TAG, "Invalid default value: " + defaultValue.toString());
                state = DEFAULT_VALUE;
            }

            mValue = state;

            persistString(state);

            loadPersistedColor();
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    public void onMyPaletteChange(float hue) {
        mColorHue = hue;
        calculateColor();
    }

    @Override
    public void onMyPaletteChangeStop() {
        notifyChanged();
    }

    @Override
    public void onMySVChange(float sv) {
        // Both sliders are read back whichever one moved, so the fields always match the two
        // views.
        mColorSaturation = mSVViewSaturation.getValue();
        mColorValue = mSVViewValue.getValue();
        calculateColor();
    }

    @Override
    public void onMySVChangeStop() {
        notifyChanged();
    }

    private void calculateColor() {
        // Stored hue is 0–1, so it is multiplied by 360. For example, h=0.5, s=1, v=1 becomes
        // HSV(180, 1, 1), which is cyan, 0xFF00FFFF, shown as "#00FFFF".
        mColor = Color.HSVToColor(new float[]{mColorHue * 360, mColorSaturation, mColorValue});

        if (mViewCreated) {
            mColorCircle.setColor(mColor);

            mSVViewSaturation.setValue(mColorSaturation, false);
            // The saturation track runs from the grey at the current brightness (saturation 0) to
            // the fully saturated hue at that brightness.
            mSVViewSaturation.setColors(Color.HSVToColor(new float[]{0, 0, mColorValue}), Color.HSVToColor(new float[]{mColorHue * 360, 1, mColorValue}));

            mSVViewValue.setValue(mColorValue,false);
            // The value track runs from black to the current hue and saturation at full
            // brightness.
            mSVViewValue.setColors(Color.BLACK, Color.HSVToColor(new float[]{mColorHue * 360, mColorSaturation, 1}));

            mPalette.setHue(mColorHue,false);

            setHexColor();
        }

        // Float concatenation yields strings like "0.5_1.0_1.0", the same format
        // loadPersistedColor splits.
        mValue = mColorHue + "_" + mColorSaturation + "_" + mColorValue;
        persistString(mValue);
    }

    private void loadPersistedColor() {
        mValue = getPersistedString(DEFAULT_VALUE);
        float[] hsv = new float[3];

        String[] num = mValue.split("_");
        // A malformed string keeps the parts parsed before the failure and leaves the rest at 0.
        // For example, "0.5_x_1" gives hue 0.5 with saturation and value 0, which is black.
        try {
            hsv[0] = Float.parseFloat(num[0]);
            hsv[1] = Float.parseFloat(num[1]);
            hsv[2] = Float.parseFloat(num[2]);
        } catch (Exception e) {
        }

        mColorHue = hsv[0];
        mColorSaturation = hsv[1];
        mColorValue = hsv[2];

        hsv[0] = mColorHue * 360;
        mColor = Color.HSVToColor(hsv);

    }

    private void setHexColor() {

        if (mHex == null)
            return;


        // The alpha byte is dropped, so the label always shows six digits.
        String hex = String.format("%06X", (0xFFFFFF & mColor));
        mHex.setText("#" + hex);
    }

    public void setStringColor(String color) {
        // The string is stored as given and then parsed back, so it must follow the "h_s_v" format
        // or it decodes as described in loadPersistedColor.
        persistString(color);
        loadPersistedColor();
        calculateColor();
    }

    public String getStringColor() {
        return getPersistedString(DEFAULT_VALUE);
    }

    public void setColor(int color) {
        mColor = color;
        float[] hsv = new float[3];
        Color.colorToHSV(color,hsv);
        // colorToHSV reports hue in degrees, so dividing by 360 restores the 0–1 storage range;
        // calculateColor then persists it.
        mColorHue = hsv[0]/360;
        mColorSaturation = hsv[1];
        mColorValue = hsv[2];
        calculateColor();
    }

    public int getColor() {
        // The value is re-read from storage, so the result reflects what was last persisted rather
        // than only the in-memory field.
        loadPersistedColor();
        return mColor;

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == mColorCircle.getId())
        {
            ColorPickerDialog dialog = new ColorPickerDialog(getContext(),mColor) {
                @Override
                public void done(int color) {
                    MyColorPreference.this.setColor(color);
                }
            };

            dialog.show();
        }


        // This check starts a new if chain after the circle check; the copy and paste branches
        // hang off it.
        if (id == mHex.getId()) {
            HexColorDialog hexDialog = new HexColorDialog(getContext(), mColor) {
                @Override
                public void done(int color) {
                    MyColorPreference.this.setColor(color);
                }
            };
            hexDialog.show();

        }
        else if (id == copyButton.getId())
        {
           // Copying drops alpha and always produces "#RRGGBB".
           String hex = "#" + String.format("%06X", (0xFFFFFF & mColor));
           ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
           ClipData clip = ClipData.newPlainText("",hex);
            clipboard.setPrimaryClip(clip);
            MyPreferencesHelper.toast(context, getContext().getResources().getString(R.string.p_mycolorpreference_copy_color_info));
        }
        else if (id == pasteButton.getId())
        {
            try {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = clipboard.getPrimaryClip();
                String data = clip.getItemAt(0).getText().toString();
                // A missing "#" is added, so "ff8800" becomes "#ff8800" before parsing.
                if (data.charAt(0) != '#')
                {
                    data = "#" + data;
                }
                int color=Color.parseColor(data);
                setColor(color);
                MyPreferencesHelper.toast(context,getContext().getResources().getString(R.string.p_mycolorpreference_paste_color_info));

            } catch (Exception e)
            {
                // Any failure lands here and shows the wrong-color toast instead of changing the
                // color, including an empty clipboard, non-text data or an unparseable string.
                MyPreferencesHelper.toast(context,getContext().getResources().getString(R.string.p_mycolorpreference_wrong_color_info));

            }
        }

    }

    public void showColorPickerTooltip() {
        // The cast requires the preference's context to be an Activity, and mColorCircle is set
        // only once onCreateView has run.
        MyTooltipView view = MyTooltipView.on((Activity) context, mColorCircle);
        view
                .autoHide(true, 3000L)
                .position(MyTooltipView.Position.LEFT)
                .text(getContext().getResources().getString(R.string.p_mycolorpreference_tap_to_open_info))
                .textColor(getContext().getResources().getColor(R.color.colorText))
                .color(getContext().getResources().getColor(R.color.colorBackgroundPrimary))
                .show();

    }
}
