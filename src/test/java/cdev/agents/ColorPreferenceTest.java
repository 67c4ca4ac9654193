/*
 * Robolectric tests for the colour preference rows of the settings screen: palette and slider
 * drags, the hex entry dialog, the picker dialog, clipboard copy and paste with their toasts, and
 * the tooltip. Each test opens the screen through SettingsScreenTest, acts on a row's views and
 * checks both the stored preference string and the hex label. The helpers below simulate a touch
 * at a fraction of a view's width and read back stored values, labels and toast text.
 */
package cdev.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cdev.mypreferences.ColorPickerDialog;
import cdev.mypreferences.HexColorDialog;
import cdev.mypreferences.MyColorPreference;
import cdev.mypreferences.MyTooltipView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ColorPreferenceTest {

    /**
     * DOWN sets the value and UP ends the change, so one pair is a tap at that fraction; e.g. 0.5
     * on a 300 px view touches x 150.
     */
    static void drag(View view, float fraction) {
        assertTrue(view.getWidth() > 0);
        float x = view.getWidth() * fraction;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 1, 0));
    }

    static float[] storedHsv(String key) {
        // Stored colours are three floats joined by underscores: hue, saturation and value, each
        // as 0..1.
        String[] parts = SettingsScreenTest.stored(key).split("_");
        return new float[]{Float.parseFloat(parts[0]), Float.parseFloat(parts[1]), Float.parseFloat(parts[2])};
    }

    static String hexLabel(View row) {
        return ((TextView) row.findViewById(R.id.hex)).getText().toString();
    }

    static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void paletteAndSlidersChangeTheStoredColourAndTheHexLabel() {
        MySettingsActivity activity = SettingsScreenTest.open();
        View row = SettingsScreenTest.viewOf(activity, "color_0");
        drag(row.findViewById(R.id.palette), 0.5f);
        drag(row.findViewById(R.id.saturation), 1f);
        drag(row.findViewById(R.id.value), 1f);
        float[] hsv = storedHsv("color_0");
        // The hue tolerance is wider because hue comes from a touch position divided by the view
        // width.
        assertEquals(0.5f, hsv[0], 0.01f);
        assertEquals(1f, hsv[1], 0.001f);
        assertEquals(1f, hsv[2], 0.001f);
        // Hue 0.5 is 180 degrees; with full saturation and value that is cyan.
        assertEquals("#00FFFF", hexLabel(row));

        // Value 0 gives black whatever the hue.
        drag(row.findViewById(R.id.value), 0f);
        assertEquals(0f, storedHsv("color_0")[2], 0.001f);
        assertEquals("#000000", hexLabel(row));
    }

    @Test
    public void hexDialogAppliesSixDigitsOnly() {
        MySettingsActivity activity = SettingsScreenTest.open();
        View row = SettingsScreenTest.viewOf(activity, "color_0");
        String before = SettingsScreenTest.stored("color_0");

        row.findViewById(R.id.hex).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HexColorDialog);
        // A long press on back clears the entry, so only the typed digits follow.
        dialog.findViewById(R.id.back).performLongClick();
        for (int key : new int[]{R.id.add_3, R.id.add_3, R.id.add_6, R.id.add_6, R.id.add_9}) dialog.findViewById(key).performClick();
        assertEquals("33669", ((TextView) dialog.findViewById(R.id.hex)).getText().toString());
        dialog.findViewById(R.id.done).performClick();
        assertFalse(dialog.isShowing());
        // The dialog closes on done, but five digits leave the stored colour as it was.
        assertEquals("five digits change nothing", before, SettingsScreenTest.stored("color_0"));

        row.findViewById(R.id.hex).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.back).performLongClick();
        // Seven keys are pressed, yet after one back and an a the entry shows 33669A, so the f was
        // ignored. Input stops at six digits, 336699, back drops one digit, and a is added.
        for (int key : new int[]{R.id.add_3, R.id.add_3, R.id.add_6, R.id.add_6, R.id.add_9, R.id.add_9, R.id.add_f}) dialog.findViewById(key).performClick();
        dialog.findViewById(R.id.back).performClick();
        dialog.findViewById(R.id.add_a).performClick();
        assertEquals("33669A", ((TextView) dialog.findViewById(R.id.hex)).getText().toString());
        dialog.findViewById(R.id.done).performClick();
        assertEquals("#33669A", hexLabel(row));
        // The applied colour is opaque, with FF alpha added.
        assertEquals(0xFF33669A, ((MyColorPreference) activity.findPreference("color_0")).getColor());
    }

    @Test
    public void pickerDialogAppliesItsColourOnDone() {
        MySettingsActivity activity = SettingsScreenTest.open();
        View row = SettingsScreenTest.viewOf(activity, "color_1");
        row.findViewById(R.id.colorcircle).performClick();
        Start.run(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ColorPickerDialog);
        // The palette at 0 is hue 0, red; full saturation and value then give #FF0000.
        drag(dialog.findViewById(R.id.palette), 0f);
        drag(dialog.findViewById(R.id.saturation), 1f);
        drag(dialog.findViewById(R.id.value), 1f);
        dialog.findViewById(R.id.done).performClick();
        assertEquals("#FF0000", hexLabel(row));
        assertEquals(Color.RED, ((MyColorPreference) activity.findPreference("color_1")).getColor());
    }

    @Test
    public void copyAndPasteGoThroughTheClipboardWithTheirToasts() {
        MySettingsActivity activity = SettingsScreenTest.open();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        View row = SettingsScreenTest.viewOf(activity, "color_2");
        row.findViewById(R.id.copy).performClick();
        assertEquals(hexLabel(row), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Colour copied", toastText());

        // Paste accepts the hex with or without a hash sign.
        for (String text : new String[]{"336699", "#336699"}) {
            // The colour is reset to black before each paste, so the assertions show that paste
            // changed it.
            WallpaperTest.prefs().edit().putString("color_2", "0.0_0.0_0.0").commit();
            clipboard.setPrimaryClip(ClipData.newPlainText("", text));
            row.findViewById(R.id.paste).performClick();
            assertEquals("#336699", hexLabel(row));
            assertEquals(0xFF336699, ((MyColorPreference) activity.findPreference("color_2")).getColor());
            assertEquals("Colour pasted", toastText());
        }

        String before = SettingsScreenTest.stored("color_2");
        // Unparseable text gives the error toast and keeps the stored colour.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "not a colour"));
        row.findViewById(R.id.paste).performClick();
        assertEquals("Wrong colour", toastText());
        assertEquals(before, SettingsScreenTest.stored("color_2"));
    }

    @Test
    public void tooltipShowsBesideTheColourCircleThenHides() {
        MySettingsActivity activity = SettingsScreenTest.open();
        View circle = SettingsScreenTest.viewOf(activity, "color_0").findViewById(R.id.colorcircle);
        ((MyColorPreference) activity.findPreference("color_0")).showColorPickerTooltip();
        Start.run(100);
        MyTooltipView tooltip = findTooltip(activity.findViewById(android.R.id.content));
        assertNotNull(tooltip);
        assertEquals("Tap to open", tooltip.getText().toString());
        int[] at = new int[2];
        int[] anchor = new int[2];
        tooltip.getLocationInWindow(at);
        circle.getLocationInWindow(anchor);
        // The tooltip's right edge must be within 2 px of the circle's left edge.
        assertEquals("ends where the circle begins", anchor[0], at[0] + tooltip.getWidth(), 2);

        Start.run(3000);
        // After the auto-hide delay the tooltip has been removed from the content frame.
        assertNull(findTooltip(activity.findViewById(android.R.id.content)));
    }

    /**
     * Looks only at direct children of the content frame, where show adds the tooltip.
     */
    private static MyTooltipView findTooltip(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++)
            if (group.getChildAt(i) instanceof MyTooltipView) return (MyTooltipView) group.getChildAt(i);
        return null;
    }
}
