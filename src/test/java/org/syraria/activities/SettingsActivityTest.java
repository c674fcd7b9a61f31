/*
 * Robolectric test that taps each row of SettingsActivity in turn and checks what it starts.
 * Feedback mail and app sharing arrive wrapped in a chooser, so the real intent is read from
 * EXTRA_INTENT, while rating opens the market Uri directly. The version row shows an AlertDialog,
 * the policy row adds a PolicyDialogFragment, and the home item finishes the screen.
 */
package org.syraria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

import app.policy.PolicyDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void eachRowStartsItsIntentOrDialog() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // The rate Uri and the share text both end with this store path, built from the package
        // name.
        String storePage = "details?id=" + activity.getPackageName();

        activity.findViewById(R.id.emailUs).performClick();
        // getNextStartedActivity also removes the intent, so each later check sees only the next
        // row's intent.
        Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + activity.getString(R.string.feedback_email), mail.getDataString());

        activity.findViewById(R.id.rateUs).performClick();
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://" + storePage, rate.getDataString());

        activity.findViewById(R.id.shareApp).performClick();
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(storePage));

        activity.findViewById(R.id.versionNumber).performClick();
        AlertDialog version = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(version.isShowing());
        assertEquals("Version 1.0.82", ((TextView) version.findViewById(android.R.id.message)).getText().toString());

        activity.findViewById(R.id.policy).performClick();
        // Fragment transactions run later on the main looper, so it is idled before the fragment
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // get(0) takes the policy dialog to be the only fragment.
        DialogFragment policy = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(policy instanceof PolicyDialogFragment);
        assertTrue(policy.getDialog().isShowing());

        shadow.clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
