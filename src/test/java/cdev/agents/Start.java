package cdev.agents;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import host.ShadowSurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: does the host's part, as Android would, and writes what the wallpaper and the
 * settings screen show to target/pictures/wallpaper.png and target/pictures/settings.png.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowSurfaceHolder.class, qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    public static final int WIDTH = 1080;
    public static final int HEIGHT = 1920;

    @Test
    public void start() throws Exception {
        File pictures = new File("target/pictures");
        pictures.mkdirs();

        WallpaperService.Engine engine = startEngine();
        run(3000);
        touch(engine, MotionEvent.ACTION_DOWN, WIDTH / 2f, HEIGHT / 2f);
        run(500);
        touch(engine, MotionEvent.ACTION_MOVE, WIDTH / 2f, HEIGHT / 3f);
        run(1500);
        touch(engine, MotionEvent.ACTION_UP, WIDTH / 2f, HEIGHT / 3f);
        run(500);
        write(frame(engine), new File(pictures, "wallpaper.png"));

        MySettingsActivity activity = Robolectric.setupActivity(MySettingsActivity.class);
        run(100);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        write(bitmap, new File(pictures, "settings.png"));
        System.out.println("pictures written to " + pictures.getAbsolutePath());
    }

    /**
     * Creates the service, takes its engine, gives it a phone-sized surface and makes it visible.
     */
    public static WallpaperService.Engine startEngine() {
        MyWallpaperService service = Robolectric.setupService(MyWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        holder.getSurfaceFrame().set(0, 0, WIDTH, HEIGHT);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
        engine.onVisibilityChanged(true);
        return engine;
    }

    /**
     * Lets the main looper, and so the engine's own Handler, run for the given time.
     */
    public static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Delivers a touch as the system does: only to an engine that has turned touch events on.
     */
    public static void touch(WallpaperService.Engine engine, int action, float x, float y) {
        int flags = ReflectionHelpers.getField(engine, "mWindowFlags");
        if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) return;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        engine.onTouchEvent(event);
        event.recycle();
    }

    public static Bitmap frame(WallpaperService.Engine engine) {
        return ((ShadowSurfaceHolder) Shadow.extract(engine.getSurfaceHolder())).getBitmap();
    }

    private static void write(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
