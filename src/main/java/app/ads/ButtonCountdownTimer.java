/*
 * Counts down on a button face once per second and hides the button when the time runs out.
 */
package app.ads;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

public final class ButtonCountdownTimer extends CountDownTimer {
    public ButtonCountdownTimer(long time, Button button) {
        super(time, 1000);
        this.button = button;
    }

    @Override
    public void onFinish() {
        button.setVisibility(View.GONE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 1999 ms left shows 1 and 999 ms shows 0; at 0 the button
        // is hidden but its text is still set.
        long seconds = millisUntilFinished / 1000;
        if (seconds == 0) {
            button.setVisibility(View.GONE);
        }
        button.setText(seconds + "");
    }

    public final Button button;
}
