/*
 * Checks that ErrorViewFragment writes a given message into its error text view. It hosts the
 * fragment in a bare Robolectric FragmentActivity whose whole content is a single frame.
 */
package com.adobe.creativesdk.foundation.internal.errorview;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.industryplus.android.bobmarley.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorViewFragmentTest {

    @Test
    public void theFragmentShowsItsErrorMessage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        // The frame takes the container id that the add transaction targets; without it, the
        // fragment would have nowhere to attach.
        frame.setId(R.id.vp_content_deck);
        activity.setContentView(frame);
        ErrorViewFragment fragment = new ErrorViewFragment();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.vp_content_deck, fragment).commit();
        // Runs the committed transaction now, so the fragment's view exists before
        // showErrorMessage looks for its text view.
        activity.getSupportFragmentManager().executePendingTransactions();

        fragment.showErrorMessage("Could not reach the library");
        assertEquals("Could not reach the library", ((TextView) frame.findViewById(R.id.adobe_common_view_error_message)).getText().toString());
    }
}
