/*
 * Builder-style tooltip: on creates it for an activity and an anchor, and the setters return this
 * for chaining. show measures the text, places it to the left of the anchor inside the activity's
 * content frame and adds it there. With autoHide set, a delayed post removes it again.
 */
package cdev.mypreferences;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A tooltip bubble beside a view, laid over the activity's content. With autoHide it removes
 * itself after the delay.
 */
public class MyTooltipView extends TextView {

    public enum Position {
        LEFT
    }

    private final Activity mActivity;
    private final View mAnchor;
    private boolean mAutoHide = false;
    private long mDelay;
    private final GradientDrawable mBackground = new GradientDrawable();

    private MyTooltipView(Activity activity, View anchor) {
        super(activity);
        mActivity = activity;
        mAnchor = anchor;
        // Corner radius and padding scale with density: 6 dp corners and 8 dp by 4 dp padding.
        float dp = activity.getResources().getDisplayMetrics().density;
        mBackground.setCornerRadius(6 * dp);
        setBackground(mBackground);
        setPadding((int) (8 * dp), (int) (4 * dp), (int) (8 * dp), (int) (4 * dp));
    }

    public static MyTooltipView on(Activity activity, View anchor) {
        return new MyTooltipView(activity, anchor);
    }

    public MyTooltipView autoHide(boolean autoHide, long delay) {
        mAutoHide = autoHide;
        mDelay = delay;
        return this;
    }

    /**
     * LEFT is the only side: the bubble ends where the view begins, centred on it vertically.
     */
    public MyTooltipView position(Position position) {
        return this;
    }

    public MyTooltipView text(String text) {
        setText(text);
        return this;
    }

    public MyTooltipView textColor(int color) {
        setTextColor(color);
        return this;
    }

    public MyTooltipView color(int color) {
        mBackground.setColor(color);
        return this;
    }

    public void show() {
        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        int[] anchor = new int[2];
        int[] origin = new int[2];
        // Both positions are in window coordinates, so their difference places the tooltip within
        // the content frame.
        mAnchor.getLocationInWindow(anchor);
        content.getLocationInWindow(origin);
        // Measured before it is added, so its width and height are known for the offsets below.
        measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // For example, an anchor at x 300, content at 0 and a 120 px wide tooltip give x 180,
        // ending at 300.
        setX(anchor[0] - origin[0] - getMeasuredWidth());
        // Centres vertically: a 48 px anchor and a 30 px tooltip give an offset of 9.
        setY(anchor[1] - origin[1] + (mAnchor.getHeight() - getMeasuredHeight()) / 2f);
        content.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (mAutoHide) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The parent check makes the removal do nothing if the tooltip is already
                    // gone.
                    if (getParent() != null) ((ViewGroup) getParent()).removeView(MyTooltipView.this);
                }
            }, mDelay);
        }
    }
}
