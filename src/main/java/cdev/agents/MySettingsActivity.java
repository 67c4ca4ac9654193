/*
 * Settings screen for the live wallpaper. It shows the preferences from XML under a custom header
 * and keeps the first two stored colors decoded in fields through a shared-preference listener.
 * Button handlers swap or copy values between the color_0, color_1 and color_2 preferences. Saved
 * color profiles come from a ColorsDatabase whose initialize override supplies eleven three-color
 * presets. Each profile becomes a ColorsProfileView tagged with its id in the
 * color_profiles_container strip: a tap writes its colors into the three color preferences, and a
 * long press asks for confirmation before deleting it from both the database and the strip.
 */
package cdev.agents;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cdev.mypreferences.ColorsDatabase;
import cdev.mypreferences.ColorsProfileView;
import cdev.mypreferences.MyColorPreference;
import cdev.mypreferences.MyPreferencesHelper;

import java.util.List;

public class MySettingsActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener,
		View.OnClickListener, View.OnLongClickListener
{

	/**
	 * Created in onCreate before loadColorProfiles runs; every profile handler reads and writes
	 * through it, so they all rely on onCreate having run first.
	 */
	private ColorsDatabase db = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preference_screen);
		addPreferencesFromResource(R.xml.preferences);
		// The header is inflated with no parent and sits above the preference rows of the list.
		getListView().addHeaderView(LayoutInflater.from(this).inflate(R.layout.preference_header, null));
		getListView().setSelector(getResources().getDrawable(R.drawable.listview_item_background));
		getListView().setVerticalFadingEdgeEnabled(false);
		getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);
		// Runs the listener once by hand so accentColor and baseColor hold the stored values
		// before any preference changes; the null key stands for no particular key.
		onSharedPreferenceChanged(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()), null);

		// Relies on the preferences XML defining a "share" preference, since findPreference
		// returns null for an unknown key.
		Preference share = findPreference("share");
		share.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				// Any failure to start the chooser is swallowed, and the click is reported as
				// handled either way.
				try
				{
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/plain");
					i.putExtra(Intent.EXTRA_SUBJECT, "Agents Live Wallpaper");
					i.putExtra(Intent.EXTRA_TEXT, "Let me recommend you this live wallpaper:\nhttps://play.google.com/store/apps/details?id=cdev.agents");
					startActivity(Intent.createChooser(i, "Share"));
				}
				catch(Exception e)
				{

				}
				return true;
			}
		});

		// Anonymous subclass whose initialize supplies the preset profiles, each given as three
		// 0xRRGGBB values with no alpha byte.
		db = new ColorsDatabase(this)
		{
			@Override
			public void initialize()
			{
				newProfile(new int [] {0x2D2D2D, 0x515151, 0x979797});
				newProfile(new int [] {0x36399A, 0x55FF8C, 0x1E7D3D});
				newProfile(new int [] {0x1B1C4C, 0x2E3083, 0xD1BE55});
				newProfile(new int [] {0x161842, 0x8444C9, 0xE043D9});
				newProfile(new int [] {0x36399A, 0x7C80D9, 0x7CBBD9});
				newProfile(new int [] {0x36399A, 0x6569BD, 0xA3A7FF});
				newProfile(new int [] {0x36399A, 0x4C8B60, 0x50E17F});
				newProfile(new int [] {0x2B2C5E, 0xFFE27D, 0xFBC300});
				newProfile(new int [] {0x36399A, 0x36399A, 0x797CED});
				newProfile(new int [] {0x1B1C4C, 0x2E3083, 0xD92D49});
				newProfile(new int [] {0x1F3263, 0x6EBF63, 0xA2EB98});
			}
		};

		loadColorProfiles();
	}


	/**
	 * Decoded color_1 and color_0 values, kept current by onSharedPreferenceChanged and
	 * snapshotted by onPause.
	 */
	int baseColor = 0;
	int accentColor= 0;

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
	{
		// Only color_0 and color_1 are read, whatever the key. Each falls back to its default
		// string when nothing is stored, and decodeColor turns the underscore-separated string
		// into an int color.
		accentColor = MyPreferencesHelper.decodeColor(prefs.getString( "color_0", "0.1010101_0.80487806_0.16078432"));
		baseColor = MyPreferencesHelper.decodeColor(prefs.getString( "color_1", "0.08764368_0.9098039_1.0"));
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Copied into finals so the background thread gets the values as they were at this pause,
		// even if the fields change later.
		final int finalBaseColor = baseColor;
		final int finalAccentColor = accentColor;


		// The work runs off the UI thread and the thread is not joined, so onPause returns without
		// waiting for it.
		Thread supportThread = new Thread()
		{
			@Override
			public void run()
			{
				actionLauncherSupport(finalAccentColor, finalBaseColor);
			}
		};
		supportThread.start();
	}

	public void setToLockScreen(View view)
	{
		// Opens the system live-wallpaper picker preselected on MyWallpaperService only when
		// SET_WALLPAPER is granted; otherwise nothing happens.
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.SET_WALLPAPER) == PackageManager.PERMISSION_GRANTED)
		{
			Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			ComponentName cn = new ComponentName(this, MyWallpaperService.class);
			intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, cn);
			startActivity(intent);
			Toast.makeText(getApplicationContext(), "SET_WALLPAPER granted", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Swaps through a temporary string so neither value is lost; the copy methods below overwrite
	 * the target instead.
	 */
	public void swapColors0And1(View view)
	{
		MyColorPreference color0 = (MyColorPreference) findPreference( "color_0" );
		MyColorPreference color1 = (MyColorPreference) findPreference( "color_1" );

		String color = color0.getStringColor();
		color0.setStringColor( color1.getStringColor() );
		color1.setStringColor( color );
	}

	/**
	 * One-way copy: color_1 takes color_0's value, and color_0 is left unchanged.
	 */
	public void copyColor0To1(View view)
	{
		MyColorPreference colorX = (MyColorPreference) findPreference( "color_0" );
		MyColorPreference colorY = (MyColorPreference) findPreference( "color_1" );

		colorY.setStringColor( colorX.getStringColor() );
	}

	public void copyColor1To0(View view)
	{
		MyColorPreference colorX = (MyColorPreference) findPreference( "color_1" );
		MyColorPreference colorY = (MyColorPreference) findPreference( "color_0" );

		colorY.setStringColor( colorX.getStringColor() );
	}

	public void swapColors1And2(View view)
	{
		MyColorPreference color1 = (MyColorPreference) findPreference( "color_1" );
		MyColorPreference color2 = (MyColorPreference) findPreference( "color_2" );

		String color = color1.getStringColor();
		color1.setStringColor( color2.getStringColor() );
		color2.setStringColor( color );
	}

	public void copyColor1To2(View view)
	{
		MyColorPreference colorX = (MyColorPreference) findPreference( "color_1" );
		MyColorPreference colorY = (MyColorPreference) findPreference( "color_2" );

		colorY.setStringColor( colorX.getStringColor() );
	}

	public void copyColor2To1(View view)
	{
		MyColorPreference color1 = (MyColorPreference) findPreference( "color_1" );
		MyColorPreference color2 = (MyColorPreference) findPreference( "color_2" );

		color1.setStringColor( color2.getStringColor() );
	}

	/**
	 * Builds the component from the package name plus ".MyWallpaperService". If the picker cannot
	 * be started, the user is told to set the wallpaper by hand.
	 */
	public void activateThisWallpaper(View view)
	{
		try
		{
			ComponentName component = new ComponentName(getPackageName(), getPackageName() + ".MyWallpaperService");
			Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, component);
			startActivityForResult(intent, 0);
		}
		catch (Exception e)
		{
			MyPreferencesHelper.toast(getApplicationContext(), "Something went wrong. You must set this live wallpaper on your own.");
		}
	}

	private void actionLauncherSupport(int color0, int color1)
	{

	}

	/**
	 * Example: at density 2.0, dpToPx(60) = round(120.0) = 120 pixels; at density 1.5 it gives 90.
	 */
	public int dpToPx(int dp)
	{
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		return Math.round(dp * displayMetrics.density);
	}


	/**
	 * Clears the strip first so that a repeat call does not duplicate swatches. Each view is
	 * inserted at index 0, so the last profile returned by getAllProfiles ends up first in the
	 * container.
	 */
	private void loadColorProfiles()
	{
		List<ColorsDatabase.ColorProfile> colorProfiles = db.getAllProfiles();

		LinearLayout container = (LinearLayout) findViewById(R.id.color_profiles_container);

		container.removeAllViews();

		for(ColorsDatabase.ColorProfile cp : colorProfiles)
			container.addView(createColorsProfileView(cp.colors, cp.id, 0), 0);
	}

	/**
	 * The id serves as the view id, which lets the delete path find the view with findViewById,
	 * and also as the CPTAG_ID tag read by the click handlers. The CPTAG_VIEW tag marks the view
	 * as a profile swatch, and the size is a fixed 60dp square.
	 */
	private ColorsProfileView createColorsProfileView(int [] colors, int id, int colorCount)
	{
		ColorsProfileView colorsProfileView = new ColorsProfileView(this);
		colorsProfileView.setId(id);
		colorsProfileView.setColors(colors);
		colorsProfileView.setColorsCount(3);
		colorsProfileView.setColorProfileId(id);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(60), dpToPx(60));
		colorsProfileView.setLayoutParams(layoutParams);
		colorsProfileView.setOnClickListener(this);
		colorsProfileView.setOnLongClickListener(this);
		colorsProfileView.setTag(R.id.CPTAG_VIEW, "color_profile");
		colorsProfileView.setTag(R.id.CPTAG_ID, id);
		return colorsProfileView;
	}

	/**
	 * Stores color_0 and color_1 as a new profile and inserts its swatch at the front of the
	 * strip, matching the order loadColorProfiles produces without reloading the list.
	 */
	public void addNewProfile(View view)
	{
		int color0 = ((MyColorPreference) findPreference( "color_0" )).getColor();
		int color1 = ((MyColorPreference) findPreference( "color_1" )).getColor();

		int id = db.newProfile(new int[] {color0, color1});

		Log.d("cdev", "addNewProfile: color0 #" + String.format("%08X", color0) + " color1 #" + String.format("%08X", color1));

		LinearLayout container = (LinearLayout) findViewById(R.id.color_profiles_container);
		container.addView(createColorsProfileView(new int[]{color0, color1}, id, 0), 0);
	}

	/**
	 * Same as addNewProfile, but also stores color_2, giving a three-color profile.
	 */
	public void addNewProfile3Colors(View view)
	{
		int color0 = ((MyColorPreference) findPreference( "color_0" )).getColor();
		int color1 = ((MyColorPreference) findPreference( "color_1" )).getColor();
		int color2 = ((MyColorPreference) findPreference( "color_2" )).getColor();

		int id = db.newProfile(new int[] {color0, color1, color2});

		Log.d("cdev", "addNewProfile: color0 #" + String.format("%08X", color0) + " color1 #" + String.format("%08X", color1) + " color2 #" + String.format("%08X", color2));

		LinearLayout container = (LinearLayout) findViewById(R.id.color_profiles_container);
		container.addView(createColorsProfileView(new int[]{color0, color1, color2}, id, 0), 0);
	}

	@Override
	public void onClick(View v)
	{
		// Only views tagged by createColorsProfileView are handled; other clicks are ignored.
		if(v.getTag(R.id.CPTAG_VIEW) != null)
		{
			int id = (int)v.getTag(R.id.CPTAG_ID);

			// Reads the profile back from the database by id rather than using the colors the view
			// was built with.
			ColorsDatabase.ColorProfile profile = db.getColorProfile(id);

			MyColorPreference color0 = (MyColorPreference) findPreference( "color_0" );
			color0.setColor( profile.colors[0] );

			MyColorPreference color1 = (MyColorPreference) findPreference( "color_1" );
			color1.setColor(profile.colors[1]);

			MyColorPreference color2 = (MyColorPreference) findPreference( "color_2" );
			color2.setColor(profile.colors[2]);

			Log.d("COLOR", "color_0: " + color0.getStringColor());
			Log.d("COLOR", "color_1: " + color1.getStringColor());
			Log.d("COLOR", "color_2: " + color2.getStringColor());

			// Logs the profile in the same newProfile(...) form used by the presets in onCreate,
			// formatted with getXColor.
			Log.d("COLOR_ADD", "newProfile(new int [] {" + getXColor(profile.colors[0]) + ", " + getXColor(profile.colors[1]) + ", " + getXColor(profile.colors[2]) + "});");


		}

	}

	/**
	 * Drops the alpha byte and pads to six hex digits; e.g. 0xFF36399A becomes "0x36399A".
	 */
	private String getXColor(int c)
	{
		return String.format("0x%06X", c & 0xffffff);
	}

	@Override
	public boolean onLongClick(View v)
	{
		if(v.getTag(R.id.CPTAG_VIEW) != null)
		{
			// Captured as final so the dialog listener, which runs later, deletes the profile that
			// was pressed.
			final int id = (int)v.getTag(R.id.CPTAG_ID);

			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					switch (which)
					{
						case DialogInterface.BUTTON_POSITIVE:
							// Deletes from the database first, then removes the matching swatch
							// found by its view id.
							db.delete(id);
							LinearLayout container = (LinearLayout) findViewById(R.id.color_profiles_container);
							container.removeView(container.findViewById(id));
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							break;
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(MySettingsActivity.this);
			String msg = getApplicationContext().getResources().getString(R.string.p_delete_color_profile_confirm_ask);
			builder.setMessage(msg)
					.setPositiveButton(getApplicationContext().getResources().getString(R.string.p_delete_color_profile_confirm_yes), dialogClickListener)
					.setNegativeButton(getApplicationContext().getResources().getString(R.string.p_delete_color_profile_confirm_no), dialogClickListener)
					.show();
		}

		// Returns true even for untagged views, so every long press is consumed.
		return true;
	}
}
