/*
 * Starts the app while the backend refuses the venue config for the whole class. It checks that
 * the side menu still loads, that the toolbar and side menu keep the resource colours, and that
 * the root page has no URL.
 */
package com.velvatro.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;

import com.industryplus.android.bobmarley.R;
import com.velvatro.android.stack_controller.VPStackController;
import com.velvatro.android.tf_views.TFToolbar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartRefusedConfigTest extends AppTestBase {

    @BeforeClass
    public static void refuseConfig() {
        // JUnit runs the superclass's @BeforeClass first, so the backend already exists when this
        // refusal is set up.
        backend.refuse("/mobile/venues/bobmarley.json");
    }

    @Test
    public void aRefusedConfigLeavesTheAppStartedWithItsDefaultColours() {
        // Does not use launch(), because that waits for the config's toolbar tint, which a refused
        // config never supplies. The test waits only for the side menu instead.
        launcher = Robolectric.buildActivity(VPStackController.class).setup();
        VPStackController controller = launcher.get();
        waitFor("side menu", () -> url(sideMenu(controller)).endsWith("/mobile/venues/bobmarley/menu"));

        TFToolbar toolbar = findAll(controller.findTopWebFragment().getView(), TFToolbar.class).get(0);
        assertEquals(controller.getResources().getColor(R.color.nav_bar_color), ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(controller.getResources().getColor(R.color.menu_bg_color), shadowOf(sideMenu(controller)).getBackgroundColor());
        // Without a config the root page loads nothing, so url() reports an empty string rather
        // than null.
        assertEquals("", url(controller.findTopWebFragment().getWebView()));
    }
}
