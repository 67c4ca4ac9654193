/*
 * Collects static utilities shared by the preference widgets. A single Random instance serves the
 * r() overloads. decodeColor and isStringColorValid parse the same "hue_saturation_value" strings
 * that MyColorPreference persists, and toast shows short messages in a custom layout. The
 * constrain and map functions are plain float math for clamping and linear rescaling.
 */
package cdev.mypreferences;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

public class MyPreferencesHelper {

    static final Random random = new Random();

    public static float r()
    {
        return random.nextFloat();
    }

    public static boolean rb() { return random.nextBoolean(); }

    public static float r(float max)
    {
        return random.nextFloat() * max;
    }

    public static double r(double max)
    {
        return random.nextDouble() * max;
    }

    public static int r(int max)
    {
        return random.nextInt(max);
    }


    /**
     * Returns a value from min inclusive to max exclusive: r(3, 7) gives 3 to 6. When max equals
     * min or is less, nextInt receives a non-positive bound and throws IllegalArgumentException.
     */
    public static int r(int min, int max)
    {
        int n = max - min;
        return min + random.nextInt(n);
    }

    public static float r(float min, float max)
    {
        // Uses the single-argument r(float), so the result lies from min inclusive toward max
        // exclusive.
        return min + r(max-min);
    }

    public static double r(double min, double max)
    {
        return min + r(max-min);
    }

    public static int decodeColor(String colorString)
    {
        float[] hsv = new float[3];
        int color = Color.BLACK;

        String[] num = colorString.split("_");
        try {
            // Hue is scaled from 0–1 to degrees. For example, "0.5_1_1" decodes to HSV(180, 1, 1),
            // which is cyan, and any parse or index failure skips HSVToColor and returns black.
            hsv[0] = Float.parseFloat(num[0]) * 360;
            hsv[1] = Float.parseFloat(num[1]);
            hsv[2] = Float.parseFloat(num[2]);
            color = Color.HSVToColor(hsv);
        } catch (Exception e) {
        }

        return color;
    }

    public static boolean isStringColorValid(String colorString)
    {

        try {
            float[] hsv = new float[3];

            // Only the first three parts are read, so a string with extra parts still counts as
            // valid, while fewer parts throw and return false.
            String[] num = colorString.split("_");
            hsv[0] = Float.parseFloat(num[0]) * 360;
            hsv[1] = Float.parseFloat(num[1]);
            hsv[2] = Float.parseFloat(num[2]);
            Color.HSVToColor(hsv);

        }
        catch (Exception e)
        {
            return false;
        }

        return true;
    }

    public static void toast(Context context,String text,String more)
    {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastRoot = li.inflate(R.layout.toast, null);
        TextView textView = toastRoot.findViewById(R.id.text);
        textView.setText(text);
        TextView moreView = toastRoot.findViewById(R.id.more);
        moreView.setText(more);

        // With no secondary text, its view is removed from the layout instead of being left empty.
        if (more.equals("")) {
            ViewManager parent = (ViewManager) moreView.getParent();
            parent.removeView(moreView);
        }

        Toast result = new Toast(context);
        result.setDuration(Toast.LENGTH_SHORT);
        result.setView(toastRoot);

        result.show();

    }

    public static void toast(Context context,String text)
    {
        toast(context,text,"");
    }


    public static float constrain(float v,float min,float max)
    {
        if (v < min) return min;
        if (v > max) return max;
        return v;
    }

    public static float map(float value, float start1, float stop1, float start2, float stop2) {
        // Maps value linearly from one range to another: map(5, 0, 10, 100, 200) gives 150. When
        // start1 equals stop1, the float division gives an infinite or NaN result.
        return start2 + (stop2 - start2) * ((value - start1) / (stop1 - start1));
    }


}
