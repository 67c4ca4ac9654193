/*
 * Robolectric tests for the live wallpaper engine and the Boid steering class. Engine tests start
 * the engine with Start.startEngine and advance time with Start.run so that its Handler draws
 * frames. Frames are read from ShadowSurfaceHolder through Start.frame, and the inner MyEngine is
 * reached by reflection. Settings are written to the default shared preferences and checked on
 * MyEngine and S statics right after commit. The Boid test calls update directly, stepping toward
 * fixed targets.
 */
package cdev.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import cdev.helpers.Vector2D;
import cdev.mypreferences.MyPreferencesHelper;
import host.ShadowSurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowSurfaceHolder.class)
public class WallpaperTest {

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads the engine's private field "myEngine", so renaming that field breaks these tests.
     */
    static MyEngine myEngine(WallpaperService.Engine engine) {
        return ReflectionHelpers.getField(engine, "myEngine");
    }

    @Test
    public void drawsMovingAgentsOnTheBackgroundWhileVisibleAndStopsWhenHidden() {
        // Hue 0 at full saturation and value, which the sampling below expects as the pure red
        // background 0xFFFF0000.
        prefs().edit().putString("color_0", "0.0_1.0_1.0").commit();
        WallpaperService.Engine engine = Start.startEngine();
        Start.run(500);
        // The frame is copied because the shadow reuses one bitmap per surface size, so later
        // frames would overwrite it.
        Bitmap first = Start.frame(engine).copy(Bitmap.Config.ARGB_8888, false);
        
        // Sampling every 10th pixel both ways gives 108 × 192 = 20736 samples; more than half must
        // be background, yet under 98%, so agents cover the rest.
        int background = 0;
        int samples = 0;
        for (int y = 0; y < Start.HEIGHT; y += 10)
            for (int x = 0; x < Start.WIDTH; x += 10, samples++)
                if (first.getPixel(x, y) == 0xFFFF0000) background++;
        assertTrue("mostly background", background > samples / 2);
        assertTrue("agents drawn", background < samples * 0.98);

        Start.run(500);
        Bitmap second = Start.frame(engine).copy(Bitmap.Config.ARGB_8888, false);
        assertFalse("agents move between frames", first.sameAs(second));

        // The 50 ms let any frame already underway finish; after that, 500 ms more must leave the
        // bitmap unchanged.
        engine.onVisibilityChanged(false);
        Start.run(50);
        Bitmap hidden = Start.frame(engine).copy(Bitmap.Config.ARGB_8888, false);
        Start.run(500);
        assertTrue("hidden, nothing is drawn", hidden.sameAs(Start.frame(engine)));
    }

    @Test
    public void touchCatchesNearAgentsAndTurnsThemToTheAccentUntilReleased() {
        WallpaperService.Engine engine = Start.startEngine();
        Start.run(200);
        MyEngine my = myEngine(engine);
        Agent near = my.agents[0];
        // Physics positions are multiplied by S.resize to get screen pixels, which is where the
        // touch is sent.
        float x = (float) near.body.getTransform().getTranslationX() * S.resize;
        float y = (float) near.body.getTransform().getTranslationY() * S.resize;

        Start.touch(engine, MotionEvent.ACTION_DOWN, x, y);
        Start.run(20);
        assertTrue(near.catched);
        for (Agent agent : my.agents) {
            double d = Math.hypot(agent.body.getTransform().getTranslationX() * S.resize - x, agent.body.getTransform().getTranslationY() * S.resize - y);
            // The 1.5 factor leaves a margin beyond the reaction radius, so only clearly distant
            // agents are required to stay uncaught.
            if (d > S.sf * S.touchReactionRadius * 1.5) assertFalse("far agents stay free", agent.catched);
        }
        // The slowest agents fade at 0.2 of the time's pace, so 2 s of fading take 10 s.
        Start.run(10500);
        assertTrue(near.catched);
        // Once fading is complete, catchedTime sits at S.colorChangeTime; after release it counts
        // back to 0.
        assertEquals("faded fully to the accent", S.colorChangeTime, near.catchedTime, 0.001);
        double d = Math.hypot(near.body.getTransform().getTranslationX() * S.resize - x, near.body.getTransform().getTranslationY() * S.resize - y);
        assertTrue("pulled towards the finger", d < S.sf * S.touchReactionRadius);

        Start.touch(engine, MotionEvent.ACTION_UP, x, y);
        Start.run(20);
        assertFalse(near.catched);
        Start.run(10500);
        assertEquals("faded back", 0, near.catchedTime, 0.001);
    }

    @Test
    public void settingsReachTheRunningEngine() {
        WallpaperService.Engine engine = Start.startEngine();
        Start.run(100);
        // The assertions follow the commit with no idling, so the engine applies these values from
        // the preference listener at once; the agents are rebuilt by the next 100 ms.
        prefs().edit().putInt("elements_count", 7).putString("agents_size_range", "10_20").putBoolean("debug", true)
                .putString("color_2", "0.5_1.0_1.0").commit();
        assertEquals(7, MyEngine.agentsCount);
        assertEquals(7, myEngine(engine).agents.length);
        assertTrue(S.debug);
        // Hue 0.5 at full saturation and value gives cyan, 0xFF00FFFF.
        assertEquals(0xFF00FFFF, MyEngine.accentColor);
        Start.run(100);
        for (Agent agent : myEngine(engine).agents)
            assertTrue("rebuilt with the new size range", agent.pr <= S.sf * 2);

        prefs().edit().putString("color_1", "0.0_0.0_1.0").commit();
        assertEquals("a colour change keeps the agents", 7, myEngine(engine).agents.length);
        // Zero saturation gives white; ORing in 0xFF000000 ignores the paint's alpha.
        assertEquals(0xFFFFFFFF, myEngine(engine).agentP.getColor() | 0xFF000000);
    }

    @Test
    public void boidSteeringAndPathFollowing() {
        // Each boid steps 1 unit of time toward or away from (100, 0) from the origin, so y must
        // stay 0.
        Boid seeker = new Boid(new Vector2D(0, 0), null);
        for (int i = 0; i < 50; i++) seeker.update(100, 0, BehaviorEnum.SEEK, 1);
        assertEquals(0, seeker.getY(), 0.001);
        assertTrue("seek closes in", seeker.getX() > 30 && seeker.getDistanceToTarget() < 100);

        Boid fleer = new Boid(new Vector2D(0, 0), null);
        for (int i = 0; i < 50; i++) fleer.update(100, 0, BehaviorEnum.FLEE, 1);
        assertTrue("flee runs away", fleer.getX() < -30);

        Boid arriving = new Boid(new Vector2D(0, 0), null);
        for (int i = 0; i < 2000; i++) arriving.update(100, 0, BehaviorEnum.ARRIVAL, 1);
        assertEquals("arrival settles on the target", 100, arriving.getX(), 5);

        List<Vector2D> points = Arrays.asList(new Vector2D(0, 0), new Vector2D(200, 0), new Vector2D(200, 200));
        Boid follower = new Boid(new Vector2D(0, 0), new ArrayList<>(points));
        // A point is recorded each time the follower comes within 10 units of it, unless it
        // repeats the last one. The loop stops at five visits or 3000 steps, and the start at (0,
        // 0) counts as the first visit to point 0.
        List<Integer> visits = new ArrayList<>();
        for (int i = 0; i < 3000 && visits.size() < 5; i++) {
            follower.update(null, BehaviorEnum.PATHFOLLOWING, 1);
            for (int p = 0; p < points.size(); p++) {
                boolean at = Math.hypot(follower.getX() - points.get(p).getX(), follower.getY() - points.get(p).getY()) < 10;
                if (at && (visits.isEmpty() || visits.get(visits.size() - 1) != p)) visits.add(p);
            }
        }
        assertEquals("checkpoints in order, wrapping", Arrays.asList(0, 1, 2, 0, 1), visits);
    }
}
