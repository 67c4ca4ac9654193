package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the system's surface behind a wallpaper engine's SurfaceHolder, which Robolectric
 * does not have: lockCanvas hands out a Canvas on a Bitmap of the holder's surface frame, and
 * unlockCanvasAndPost keeps the Bitmap as the last frame.
 */
@Implements(className = "com.android.internal.view.BaseSurfaceHolder", isInAndroidSdk = false)
public class ShadowSurfaceHolder {

    @RealObject
    private Object realHolder;
    private Bitmap bitmap;

    @Implementation
    protected Canvas lockCanvas() {
        Rect frame = ((android.view.SurfaceHolder) realHolder).getSurfaceFrame();
        if (bitmap == null || bitmap.getWidth() != frame.width() || bitmap.getHeight() != frame.height()) {
            bitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
        }
        return new Canvas(bitmap);
    }

    @Implementation
    protected void unlockCanvasAndPost(Canvas canvas) {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
