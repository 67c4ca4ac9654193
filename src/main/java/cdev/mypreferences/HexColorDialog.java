/*
 * Provides a dialog for typing a color as six hex digits on an on-screen keypad. onCreate seeds
 * the text from the starting color with its alpha dropped, wires the cancel, done, back and
 * sixteen digit buttons, and routes every click through onClick. Typing and deleting edit
 * mHexString, and hexChanged then refreshes the text and preview. The preview and mColor change
 * only when exactly six digits form a parseable color. Callers receive the result by overriding
 * done(int), which the Done button calls only in that complete state.
 */
package cdev.mypreferences;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HexColorDialog extends Dialog implements View.OnClickListener, View.OnLongClickListener {

    public HexColorDialog(Context context, int color) {
        super(context);
        mContext = context;
        mColor = color;
    }

    Context mContext;
    int mColor;
    String mHexString = "";
    TextView mHexView = null;
    LinearLayout mPreviewView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_hex);

        // Masking with 0xFFFFFF strips alpha before formatting, so 0xFF336699 gives "336699". The
        // dialog therefore opens with all six digits, and digits must be deleted before new ones
        // are accepted.
        mHexString = String.format("%06X", (0xFFFFFF & mColor));

        mPreviewView = (LinearLayout) findViewById(R.id.preview);
        mPreviewView.setBackgroundColor(mColor);
        mHexView = (TextView) findViewById(R.id.hex);
        mHexView.setText(mHexString);

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.done).setOnClickListener(this);
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        back.setOnLongClickListener(this);

        registerButtonsListener(R.id.add_0);
        registerButtonsListener(R.id.add_1);
        registerButtonsListener(R.id.add_2);
        registerButtonsListener(R.id.add_3);
        registerButtonsListener(R.id.add_4);
        registerButtonsListener(R.id.add_5);
        registerButtonsListener(R.id.add_6);
        registerButtonsListener(R.id.add_7);
        registerButtonsListener(R.id.add_8);
        registerButtonsListener(R.id.add_9);
        registerButtonsListener(R.id.add_a);
        registerButtonsListener(R.id.add_b);
        registerButtonsListener(R.id.add_c);
        registerButtonsListener(R.id.add_d);
        registerButtonsListener(R.id.add_e);
        registerButtonsListener(R.id.add_f);

    }

    private void registerButtonsListener(int id)
    {
        findViewById(id).setOnClickListener(this);
    }

    private void addChar(String ch)
    {
        // The length check caps input at six characters. With "12345", one more digit gives
        // "123456" and triggers a parse in hexChanged, while a seventh digit is ignored.
        if (mHexString == null || mHexString.length() > 5) return;
        mHexString+=ch;
        hexChanged();
    }

    private void hexChanged()
    {
        mHexView.setText(mHexString);
        // Only a complete string is parsed; "#" plus six hex digits yields an opaque color.
        if (mHexString.length() == 6)
        {
            try {
                mColor = Color.parseColor("#" + mHexString);
                mPreviewView.setBackgroundColor(mColor);
            }
            catch (Exception e)
            {

            }
        }
        else
        {
            // An incomplete string leaves mColor at its last full value and swaps the preview to a
            // neutral background instead.
            mPreviewView.setBackgroundColor(mContext.getResources().getColor(R.color.colorNeutral));
            mPreviewView.setBackground(new ColorPreviewBackground(getContext()));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.cancel)
        {
            dismiss();
        }
        else if (id == R.id.done)
        {
            // A partial entry closes the dialog without reporting, so done never sees an
            // unfinished value.
            if (mHexString.length() == 6) {
                done(mColor);
            }
            dismiss();
        }
        else if (id == R.id.back)
        {
            // The length guard lets back be pressed on an empty string without a substring error.
            if (mHexString != null && mHexString.length()>0)
            {
                mHexString = mHexString.substring(0,mHexString.length()-1);
                hexChanged();
            }
        }

        // Each digit id maps to its uppercase character. These checks run after the
        // cancel/done/back chain but never match those ids.
        if (id == R.id.add_0) addChar("0");
        if (id == R.id.add_1) addChar("1");
        if (id == R.id.add_2) addChar("2");
        if (id == R.id.add_3) addChar("3");
        if (id == R.id.add_4) addChar("4");
        if (id == R.id.add_5) addChar("5");
        if (id == R.id.add_6) addChar("6");
        if (id == R.id.add_7) addChar("7");
        if (id == R.id.add_8) addChar("8");
        if (id == R.id.add_9) addChar("9");
        if (id == R.id.add_a) addChar("A");
        if (id == R.id.add_b) addChar("B");
        if (id == R.id.add_c) addChar("C");
        if (id == R.id.add_d) addChar("D");
        if (id == R.id.add_e) addChar("E");
        if (id == R.id.add_f) addChar("F");
    }

    @Override
    public boolean onLongClick(View view) {
        mHexString = "";
        hexChanged();
        // Returning false leaves the long press unconsumed, so the click that follows runs the
        // back branch on the now-empty string, which its length guard skips.
        return false;
    }

    /**
     * Empty hook; MyColorPreference overrides it in anonymous subclasses to receive the chosen
     * color.
     */
    public void done(int color) {
    }
}
