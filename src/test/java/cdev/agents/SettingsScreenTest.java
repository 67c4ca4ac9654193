/*
 * Robolectric tests for the settings screen. Each test opens MySettingsActivity through open(),
 * finds a preference's on-screen row with viewOf and taps it with clickRow. Results are read back
 * from the default shared preferences through stored(), from intents and toasts caught by
 * Robolectric shadows, or from a wallpaper engine started by Start.startEngine. viewOf only
 * searches rows the list has laid out, so the screen size set in the configuration decides which
 * keys can be found.
 */
package cdev.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.Preference;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import host.ShadowSurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurfaceHolder.class, qualifiers = "w400dp-h2400dp")
public class SettingsScreenTest {

    /**
     * Every preference key the first test expects to see as a row; a row added to the screen but
     * not listed here goes unchecked.
     */
    static final String[] KEYS = {"color_0", "color_1", "color_2", "draw_shadow", "interactive", "elements_count",
            "agents_size_range", "agents_inner_circle", "touch_reaction", "debug", "share"};

    /**
     * setupActivity takes the activity through create, start and resume; idling the main looper
     * for 100 ms then lets posted work and layout finish before any row is looked up.
     */
    static MySettingsActivity open() {
        MySettingsActivity activity = Robolectric.setupActivity(MySettingsActivity.class);
        Start.run(100);
        return activity;
    }

    /**
     * The row that the list shows for the preference with this key.
     */
    static View viewOf(MySettingsActivity activity, String key) {
        // ListView children are only the rows on screen, so child i sits at adapter position
        // getFirstVisiblePosition() + i, header included; the loop uses this to match a child to
        // the preference by reference.
        ListView list = activity.getListView();
        Preference preference = activity.findPreference(key);
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getItemAtPosition(list.getFirstVisiblePosition() + i) == preference) return list.getChildAt(i);
        // Reached when the key's row is not among the laid-out children, which fails the calling
        // test.
        throw new AssertionError(key + " is not shown");
    }

    static void clickRow(MySettingsActivity activity, String key) {
        ListView list = activity.getListView();
        View row = viewOf(activity, key);
        // Passing the row's own position and id to performItemClick imitates a tap, so the list's
        // item click handling reaches the preference; idling afterwards lets dialogs or started
        // activities settle.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Start.run(100);
    }

    /**
     * Returns null when the key has never been stored.
     */
    static String stored(String key) {
        return WallpaperTest.prefs().getString(key, null);
    }

    @Test
    public void opensFromLauncherAndWallpaperWithHeaderStripAndEverySetting() throws Exception {
        // Checks the manifest: the launcher intent for the package, and the settings activity
        // named in the first wallpaper service's metadata, must both resolve to
        // MySettingsActivity.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("cdev.agents");
        assertEquals(MySettingsActivity.class.getName(), pm.resolveActivity(launcher, 0).activityInfo.name);
        ResolveInfo service = pm.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
        WallpaperInfo info = new WallpaperInfo(RuntimeEnvironment.getApplication(), service);
        assertEquals(MySettingsActivity.class.getName(), info.getSettingsActivity());

        MySettingsActivity activity = open();
        // The single header view is the strip that holds the colour profile buttons.
        assertEquals(1, activity.getListView().getHeaderViewsCount());
        assertNotNull(activity.findViewById(R.id.color_profiles_container));
        for (String key : KEYS) assertNotNull(viewOf(activity, key));
    }

    @Test
    public void swapAndCopyButtonsMoveTheStoredColours() {
        MySettingsActivity activity = open();
        int[] buttons = {R.id.swap_0_1, R.id.copy_0_1, R.id.copy_1_0, R.id.swap_1_2, R.id.copy_1_2, R.id.copy_2_1};
        // Letters stand for the starting values of color_0, color_1 and color_2. For example,
        // swap_0_1 yields b, a, c, and copy_0_1 yields a, a, c, meaning color_0 was copied into
        // color_1.
        String[][] expected = {{"b", "a", "c"}, {"a", "a", "c"}, {"b", "b", "c"}, {"a", "c", "b"}, {"a", "b", "b"}, {"a", "c", "c"}};
        for (int i = 0; i < buttons.length; i++) {
            // The three colours are reset before each button so that every expectation is measured
            // from the same start; commit writes synchronously.
            WallpaperTest.prefs().edit().putString("color_0", "0.1_1.0_1.0").putString("color_1", "0.2_1.0_1.0").putString("color_2", "0.3_1.0_1.0").commit();
            activity.findViewById(buttons[i]).performClick();
            for (int c = 0; c < 3; c++) {
                String want = expected[i][c].equals("a") ? "0.1_1.0_1.0" : expected[i][c].equals("b") ? "0.2_1.0_1.0" : "0.3_1.0_1.0";
                assertEquals("button " + i + ", color_" + c, want, stored("color_" + c));
            }
        }
    }

    @Test
    public void shareStartsASendChooser() {
        MySettingsActivity activity = open();
        clickRow(activity, "share");
        // The chooser is the started activity; the share intent it wraps travels in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
    }

    @Test
    public void setWallpaperOpensThePickerForThisServiceOrToastsWhenItCannot() {
        MySettingsActivity activity = open();
        activity.findViewById(R.id.set_wallpaper).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(activity, MyWallpaperService.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // With activity checking on, starting an intent that nothing resolves throws, so the
        // second click must take the path that reports the failure as a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.set_wallpaper).performClick();
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertTrue(text.getText().toString().contains("set this live wallpaper on your own"));
    }

    @Test
    public void listPreferenceShowsTheChosenLabelOnItsStatusLine() {
        MySettingsActivity activity = open();
        TextView status = viewOf(activity, "agents_size_range").findViewById(R.id.status);
        // Before any choice the status line shows the label for the stored or default size range.
        assertEquals("Medium", status.getText().toString());
        clickRow(activity, "agents_size_range");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picking the third entry, index 2, must store "50_70" and switch the label to "Large".
        dialog.getListView().performItemClick(null, 2, 2);
        Start.run(100);
        assertEquals("50_70", stored("agents_size_range"));
        assertEquals("Large", ((TextView) viewOf(activity, "agents_size_range").findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void settingsChangedOnTheScreenReachTheRunningWallpaper() {
        // The engine is started before the screen opens, so the changes below must reach a
        // wallpaper that is already running.
        WallpaperService.Engine engine = Start.startEngine();
        MySettingsActivity activity = open();

        SeekBar count = viewOf(activity, "elements_count").findViewById(R.id.seekbar);
        // setProgress is wrapped in start and stop tracking calls, as a drag would be. Progress 11
        // is stored as a count of 12.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(count).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(count);
        count.setProgress(11);
        listener.onStopTrackingTouch(count);
        assertEquals(12, WallpaperTest.prefs().getInt("elements_count", 0));
        assertEquals(12, WallpaperTest.myEngine(engine).agents.length);

        clickRow(activity, "interactive");
        assertTrue(S.interactive);
    }
}
