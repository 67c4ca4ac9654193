/*
 * Robolectric tests for the colour profile strip: the presets added on first run, applying a
 * profile by tapping it, deleting one through the long-press dialog, and adding the current
 * colours as a new profile that survives reopening the screen. Each test checks the strip, the
 * database behind it and the colour preferences against each other.
 */
package cdev.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import cdev.mypreferences.ColorsDatabase;
import cdev.mypreferences.MyColorPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ColorProfilesTest {

    static LinearLayout strip(MySettingsActivity activity) {
        return activity.findViewById(R.id.color_profiles_container);
    }

    static ColorsDatabase db(MySettingsActivity activity) {
        // Reads the activity's private db field by reflection to check the stored profiles
        // directly.
        return ReflectionHelpers.getField(activity, "db");
    }

    static int color(MySettingsActivity activity, String key) {
        return ((MyColorPreference) activity.findPreference(key)).getColor();
    }

    @Test
    public void presetsOnFirstRunAndATapAppliesAProfile() {
        MySettingsActivity activity = SettingsScreenTest.open();
        // First run fills both the strip and the database with the same 11 presets.
        assertEquals(11, strip(activity).getChildCount());
        assertEquals(11, db(activity).getAllProfiles().size());

        // the strip shows the last preset first
        strip(activity).getChildAt(0).performClick();
        assertEquals(0xFF1F3263, color(activity, "color_0"));
        assertEquals(0xFF6EBF63, color(activity, "color_1"));
        assertEquals(0xFFA2EB98, color(activity, "color_2"));
    }

    @Test
    public void longPressAsksThenDeletesOnYesAndKeepsOnNo() {
        MySettingsActivity activity = SettingsScreenTest.open();
        View first = strip(activity).getChildAt(0);
        // The strip child's view id serves as the profile id in the database lookups below.
        int id = first.getId();

        first.performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // No keeps both the strip entry and the database row.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Start.run(100);
        assertEquals(11, strip(activity).getChildCount());
        assertNotNull(db(activity).getColorProfile(id));

        first.performLongClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Yes removes both the database row and its view.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.run(100);
        assertEquals(10, strip(activity).getChildCount());
        assertNull(db(activity).getColorProfile(id));
        assertNull(strip(activity).findViewById(id));
    }

    @Test
    public void addStoresTheCurrentColoursFirstAndKeepsThemAcrossStarts() {
        // Hue, saturation and value strings for red, cyan and white.
        WallpaperTest.prefs().edit().putString("color_0", "0.0_1.0_1.0").putString("color_1", "0.5_1.0_1.0").putString("color_2", "0.0_0.0_1.0").commit();
        MySettingsActivity activity = SettingsScreenTest.open();
        activity.findViewById(R.id.add_profile).performClick();
        // The new profile joins the strip as child 0, which the tap below uses.
        assertEquals(12, strip(activity).getChildCount());
        // Changing color_0 after saving means the later tap must restore red from the stored
        // profile.
        WallpaperTest.prefs().edit().putString("color_0", "0.0_0.0_0.0").commit();

        // A fresh screen reads the profile back from the database.
        MySettingsActivity again = SettingsScreenTest.open();
        assertEquals(12, strip(again).getChildCount());
        strip(again).getChildAt(0).performClick();
        assertEquals(0xFFFF0000, color(again, "color_0"));
        assertEquals(0xFF00FFFF, color(again, "color_1"));
        assertEquals(0xFFFFFFFF, color(again, "color_2"));
    }
}
