package com.velvatro.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvatro.android.stack_controller.VPStackController;
import com.velvatro.android.tabbar.TabBarItem;
import com.velvatro.android.tf_views.TFToolbar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

    @Test
    public void startsOnTheConfiguredPagesWithTheConfigStyle() {
        VPStackController controller = launch();

        assertEquals(backend.baseUrl() + "/mobile/venues/bobmarley/menu", url(sideMenu(controller)));
        assertEquals(Color.rgb(33, 33, 33), shadowOf(sideMenu(controller)).getBackgroundColor());

        List<String> titles = new ArrayList<>();
        for (TabBarItem item : findAll(controller.getMenuBar(), TabBarItem.class)) {
            titles.add(item.getItemData().title);
        }
        assertEquals(List.of("Home", "Gallery", "Chat"), titles);

        TFToolbar toolbar = findAll(controller.findTopWebFragment().getView(), TFToolbar.class).get(0);
        waitFor("banner", () -> VPAppDelegate.venueStore.getLogoVersion() == 2);
        ImageView logo = findAll(toolbar, ImageView.class).get(0);
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertEquals(VPAppDelegate.venueStore.getBannerFile().getPath(), shadowOf(((BitmapDrawable) logo.getDrawable()).getBitmap()).getCreatedFromPath());
        assertEquals(Color.rgb(183, 28, 28), ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(Color.rgb(255, 255, 255), findAll(toolbar, TextView.class).get(0).getCurrentTextColor());
    }
}
