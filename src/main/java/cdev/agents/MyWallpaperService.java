/*
 * Live wallpaper service whose engine runs a MyEngine simulation on the wallpaper surface. On each
 * surface change it builds a new MyEngine at the surface size and reloads settings from the
 * default shared preferences, copying colors and options into static fields of MyEngine and S. A
 * full reload, or a change to the count, life or size keys, reinitializes the agents. While the
 * wallpaper is visible, draw updates and draws one frame, then reposts itself about 5 ms later on
 * a handler; hiding, surface loss and destruction cancel the pending frame.
 */
package cdev.agents;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import cdev.mypreferences.MyPreferencesHelper;

public class MyWallpaperService extends WallpaperService {

	public static String TAG = "AGENTS_MWS";

	@Override
	public Engine onCreateEngine() {
		return new MyWallpaperEngine();
	}

	private class MyWallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

		private boolean visible = false;
		/**
		 * draw reposts update on this handler to form the frame loop.
		 */
		private Handler handler = new Handler();

		private MyWallpaperEngine() {
			setTouchEventsEnabled(true);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			// Resets the S.last timestamp on every visibility change.
			S.last = System.currentTimeMillis();
			if( this.visible ) {
				try {
					draw();
				} catch (Exception e) {

				}
			} else {
				// Cancels the pending frame so nothing is drawn while the wallpaper is hidden.
				handler.removeCallbacks(update);
			}
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Moves also call onTouchDown, so dragging keeps updating the touch point;
					// isTouched tracks whether a finger is down.
					myEngine.onTouchDown(event.getX(), event.getY());
					myEngine.isTouched = true;
					break;
				case MotionEvent.ACTION_MOVE:
					myEngine.onTouchDown(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_UP:
					myEngine.isTouched = false;
					break;
			}
			if(event.getPointerCount() > 1) {
				Log.d(TAG, "POINTER COUNT > 1 .. " + event.getPointerCount());
			}
		}

		private MyEngine myEngine = null;

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);

			// A fresh MyEngine replaces the old one on every size change, so the agents restart at
			// the new dimensions.
			myEngine = new MyEngine(width, height);

			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			sharedPreferences.registerOnSharedPreferenceChangeListener(this);
			onSharedPreferenceChanged(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()), null);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			visible = false;
			handler.removeCallbacks(update);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			visible = false;
			handler.removeCallbacks(update);
			PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
		}

		private Runnable update = new Runnable() {
			@Override
			public void run() {
				draw();
			}
		};

		/**
		 * Scales each RGB channel by factor, capping it at 255 and keeping alpha; e.g. red 200 at
		 * 0.8 becomes 160.
		 */
		public int manipulateColor(int color, float factor) {
			int a = Color.alpha(color);

			int r = Math.round(Color.red(color) * factor);
			int g = Math.round(Color.green(color) * factor);
			int b = Math.round(Color.blue(color) * factor);

			return Color.argb(a, Math.min( r, 255 ), Math.min( g, 255 ), Math.min( b, 255 ));
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// Nothing is applied until a surface exists; onSurfaceChanged then calls this with a
			// null key.
			if(myEngine == null) return;

			S.debug = sharedPreferences.getBoolean("debug", false);

			MyEngine.backgroundColor = MyPreferencesHelper.decodeColor(sharedPreferences.getString("color_0", "0.6632653_0.6447368_0.29803923"));
			MyEngine.backgroundDarkColor = manipulateColor(MyEngine.backgroundColor, 0.8f);

			MyEngine.baseColor = MyPreferencesHelper.decodeColor(sharedPreferences.getString("color_1", "0.66274506_0.648855_0.5137255"));
			MyEngine.accentColor = MyPreferencesHelper.decodeColor(sharedPreferences.getString("color_2", "0.9728682_0.79262674_0.8509804"));

			myEngine.updatePaints();

			S.drawShadow = sharedPreferences.getBoolean("draw_shadow", true);
			S.interactive = sharedPreferences.getBoolean("interactive", false);

			MyEngine.agentsCount = sharedPreferences.getInt("elements_count", 50);

			// Expects "min_max"; e.g. "30_50" gives agentsMinSize 30 and agentsMaxSize 50.
			String [] agentsRange = sharedPreferences.getString("agents_size_range", "30_50").split("_");
			S.agentsMinSize = Integer.parseInt(agentsRange[0]);
			S.agentsMaxSize = Integer.parseInt(agentsRange[1]);

			S.innerCircle = sharedPreferences.getInt("agents_inner_circle", 2);

			S.touchReactionRadius = sharedPreferences.getInt("touch_reaction", 40);

			// Only a null key or a change to count, life or size rebuilds the agents; colors and
			// flags take effect without a rebuild.
			if(key == null || key.equals("elements_count") || key.equals("life_length") || key.equals("agents_size_range"))
			{
				myEngine.initAgents();
			}
		}

		private void draw()
		{
			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = null;
			try {
				canvas = holder.lockCanvas();
				if (canvas != null && myEngine != null) {
					myEngine.setCanvas(canvas);
					myEngine.update();
					myEngine.draw();
				}
			} finally {
				// Unlocking in finally releases the surface even if update or draw throws.
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			// Removing any queued frame before posting keeps at most one frame callback pending.
			handler.removeCallbacks(update);
			if (visible) {
				handler.postDelayed(update, 5);
			}

		}
	}

}
