/*
 * Robolectric test of the community styles a page reads and writes through the JavaScript bridge,
 * keyed by a context id. It reads the main_context style and a venue's style as JSON strings,
 * replaces the main style and checks the toolbar and tab bar colours, merges a partial update into
 * it, then pushes a venue page and restyles that page's toolbar. toolbarColor always reads the
 * first TFToolbar inside the top web fragment's view, so it reports whichever page is on top at
 * the time.
 */
package com.velvatro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.velvatro.android.stack_controller.JsBridge;
import com.velvatro.android.stack_controller.VPStackController;
import com.velvatro.android.tabbar.TabBar;
import com.velvatro.android.tf_views.TFToolbar;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunityStyleTest extends AppTestBase {

    private static int toolbarColor(VPStackController controller) {
        // The toolbar is found by type in the view tree, and its background is cast to
        // ColorDrawable to read a single colour.
        TFToolbar toolbar = findAll(controller.findTopWebFragment().getView(), TFToolbar.class).get(0);
        return ((ColorDrawable) toolbar.getBackground()).getColor();
    }

    @Test
    public void thePageReadsReplacesAndMergesTheStyles() throws Exception {
        VPStackController controller = launch();
        JsBridge page = bridge(controller.findTopWebFragment().getWebView());

        JSONObject main = new JSONObject(page.getCommunityStyle("main_context"));
        // Stored colours come back as four comma-separated components: red, green, blue and alpha.
        assertEquals("183,28,28,255", main.getString("toolbar_tint_rgb"));
        assertEquals("Garden Lounge", new JSONObject(page.getCommunityStyle("garden-lounge")).getString("name"));
        // An id with no style gives null, not an empty JSON object.
        assertNull(page.getCommunityStyle("nowhere"));

        // The replacement keeps every other field of the style just read and changes only the
        // toolbar tint, given without alpha, and the tab bar background nested two objects deep.
        main.put("toolbar_tint_rgb", "0,0,255");
        main.getJSONObject("tab_bar_menu").getJSONObject("tab_bar_style").put("background_color", "0,128,0");
        page.setCommunityStyle("main_context", main.toString());
        runFor(200);
        assertEquals(Color.BLUE, toolbarColor(controller));
        // The tab bar colour is read from the background of the TabBar's first child.
        assertEquals(Color.rgb(0, 128, 0), ((ColorDrawable) findAll(controller.getMenuBar(), TabBar.class).get(0).getChildAt(0).getBackground()).getColor());

        // With the id given as the string null, the update lands on main_context and adds the
        // title colour without dropping the tint set before.
        page.updateCommunityStyle("null", "{\"title_color_rgb\":\"255,255,0\"}");
        runFor(200);
        JSONObject merged = new JSONObject(page.getCommunityStyle("main_context"));
        // Three-component values come back with alpha 255 appended: 255,255,0 is read as
        // 255,255,0,255 and 0,0,255 as 0,0,255,255.
        assertEquals("255,255,0,255", merged.getString("title_color_rgb"));
        assertEquals("0,0,255,255", merged.getString("toolbar_tint_rgb"));
        assertEquals(Color.BLUE, toolbarColor(controller));

        // contextId ties the pushed page to the garden-lounge style; its url is encoded because it
        // rides as a query parameter.
        VPAppDelegate.handleUrl("bobmarley://pushWebPage?contextId=garden-lounge&url=" + URLEncoder.encode(backend.baseUrl() + "/mobile/pages/lounge", "UTF-8") + "&allowBack=true");
        // The wait needs both the venue and the view, because toolbarColor reads the new page's
        // view.
        waitFor("lounge page", () -> controller.findTopWebFragment().getVenue() != null && controller.findTopWebFragment().getView() != null);
        JSONObject lounge = new JSONObject(page.getCommunityStyle("garden-lounge"));
        lounge.put("toolbar_tint_rgb", "224,255,255");
        // The write goes through the new top page's bridge, and the colour change is awaited
        // rather than given a fixed time.
        bridge(controller.findTopWebFragment().getWebView()).setCommunityStyle("garden-lounge", lounge.toString());
        waitFor("lounge toolbar", () -> toolbarColor(controller) == Color.rgb(224, 255, 255));
    }
}
