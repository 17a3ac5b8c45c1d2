/*
 * Calls the in-app message classes of this package directly. AmpDialogTask shows an
 * AmpDialogFragment tagged "amp_dialog", GetAttributesFunction turns package-prefixed attributes
 * into JSON for the page, and SessionCallFunction forwards a page call to LocalyticsSession. Each
 * test builds a fresh activity, and the session is handed that activity's fragment manager, which
 * is where the dialog is looked up.
 */
package com.localytics.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalyticsTest {

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so
     * fragments can be added and dialogs shown.
     */
    private static FragmentActivity activity() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void theInAppMessageIsShownOnceAndItsPageReadsTheAttributes() {
        FragmentActivity activity = activity();
        LocalyticsSession session = new LocalyticsSession(activity, activity.getSupportFragmentManager());
        Map<String, String> params = new HashMap<>();
        params.put("campaign", "tonight");
        Map<String, String> attributes = new HashMap<>();
        // Attribute keys carry the app's package name and a colon; the page should see only the
        // part after the prefix.
        attributes.put(activity.getPackageName() + ":name", "Bob");

        // Running the task on the test thread shows the dialog at once. The fragment keeps the
        // very params map it was given, and getAttributes returns the prefix-stripped JSON.
        new AmpDialogTask(session, params, attributes).run();
        AmpDialogFragment shown = (AmpDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("amp_dialog");
        assertTrue(shown.getDialog().isShowing());
        assertSame(params, shown.params);
        assertEquals("{\"name\":\"Bob\"}", shown.client.call("getAttributes"));

        // A second run while the dialog is showing adds nothing: the same fragment stays under the
        // tag, and the manager holds only one fragment.
        new AmpDialogTask(session, params, new HashMap<>()).run();
        assertSame(shown, activity.getSupportFragmentManager().findFragmentByTag("amp_dialog"));
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void thePageGetsTheAppsAttributesWithoutTheirPrefix() throws Exception {
        FragmentActivity activity = activity();
        LocalyticsSession session = new LocalyticsSession(activity, activity.getSupportFragmentManager());
        Map<String, String> attributes = new HashMap<>();
        attributes.put(activity.getPackageName() + ":name", "Bob");
        attributes.put(activity.getPackageName() + ":city", "Kingston");
        // A key with another package's prefix is left out, which is why the JSON below has two
        // entries, not three.
        attributes.put("com.other.app:name", "Someone else");

        JSONObject json = new JSONObject((String) new GetAttributesFunction(session, attributes).call(new Object[0]));
        assertEquals(2, json.length());
        assertEquals("Bob", json.getString("name"));
        assertEquals("Kingston", json.getString("city"));
        // With no attributes at all, the function returns null rather than an empty JSON object.
        assertNull(new GetAttributesFunction(session, new HashMap<>()).call(new Object[0]));
    }

    @Test
    public void aSessionCallIsForwardedToTheSession() {
        FragmentActivity activity = activity();
        List<String> calls = new ArrayList<>();
        // An anonymous subclass overrides the package-private sessionCall to record each call
        // instead of acting on it.
        LocalyticsSession session = new LocalyticsSession(activity, activity.getSupportFragmentManager()) {
            @Override
            void sessionCall(int callback, String requestParameters) {
                calls.add(callback + " " + requestParameters);
            }
        };
        // The first argument becomes the callback number and the second the request parameters, so
        // {7, "event=Check-in"} is recorded as "7 event=Check-in".
        new SessionCallFunction(session).call(new Object[] { 7, "event=Check-in" });
        assertEquals(List.of("7 event=Check-in"), calls);
    }
}
