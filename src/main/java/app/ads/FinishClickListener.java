/*
 * Closes the activity it was given when the clicked view is tapped.
 */
package app.ads;

import android.app.Activity;
import android.view.View;

public final class FinishClickListener implements View.OnClickListener {

    public FinishClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

    public final Activity activity;
}
