/*
 * Extends ListPreference with a status line under the title that shows the selected entry's label.
 * setValue updates the status after every value change, and setStatus stores the text even before
 * a view exists. onCreateView and onBindView each look up the TextView again and apply the stored
 * text, so a recreated or rebound row shows the latest status.
 */
package cdev.mypreferences;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MyListPreference extends ListPreference {

    TextView mStatusTV = null;
    String mStatusText = "";

    public MyListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();

    }

    public MyListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MyListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setLayoutResource(R.layout.preference_mylist);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        mStatusTV = (TextView) view.findViewById(R.id.status);
        // Re-fetching on bind keeps mStatusTV pointing at the row view currently bound, not an
        // older one.
        mStatusTV.setText(mStatusText);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View v = super.onCreateView(parent);
        mStatusTV = (TextView) v.findViewById(R.id.status);
        mStatusTV.setText(mStatusText);
        return v;
    }

    public void setStatus(String status) {
        mStatusText = status;

        // Before any view exists the text is only stored and is applied later in onCreateView or
        // onBindView.
        if (mStatusTV == null) return;

        mStatusTV.setText(mStatusText);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);

        // getEntry gives the display label matching the new value, not the stored value.
        setStatus((String) getEntry());
    }
}
