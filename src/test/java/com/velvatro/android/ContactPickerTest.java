/*
 * Robolectric tests of the contact selector. openPicker routes a contactSelector URL, takes the
 * activity the stack controller started for a result and builds it from that intent, so every test
 * runs the picker as the router launched it. The picker has up to four tabs, tagged selected, fb,
 * os and mem; the helpers read their titles, switch tabs, and read or tap the rows of a tab's
 * list. DeviceContactsProvider, installed before each test, supplies the phone contacts. The tests
 * cover the tabs and prompt, sorting, search and fast scroll, a read cut short by leaving, the
 * server member search and its failure path, the signed-out fb tab, the selection limit and the
 * JSON that is posted.
 */
package com.velvatro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.InputType;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TabHost;
import android.widget.TextView;

import com.industryplus.android.bobmarley.R;
import com.velvatro.android.contact.selector.VPContact;
import com.velvatro.android.contact.selector.VPContactSelectorActivity;
import com.velvatro.android.network.ContactListListener;
import com.velvatro.android.network.TFNetwork;
import com.velvatro.android.stack_controller.VPStackController;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactPickerTest extends AppTestBase {
    /**
     * Path the selection is posted to; the router URL carries it after the backend's base URL,
     * encoded as one parameter.
     */
    private static final String POST = "/mobile/venues/bobmarley/contacts";

    @Before
    public void installContacts() {
        // Installed before every test, which also empties the provider's record of cursors, so
        // each test sees only its own reads.
        DeviceContactsProvider.install();
    }

    private ActivityController<VPContactSelectorActivity> openPicker(VPStackController controller, String options) throws Exception {
        VPAppDelegate.handleUrl("bobmarley://contactSelector?post_url=" + URLEncoder.encode(backend.baseUrl() + POST, "UTF-8") + options);
        IntentForResult started = shadowOf(controller).getNextStartedActivityForResult();
        // The picker must have been started for a result with this request code; any other code
        // fails the test here.
        assertEquals(686, started.requestCode);
        // setup takes the built activity through create, start and resume, so its tabs exist when
        // the helpers look for them.
        return Robolectric.buildActivity(VPContactSelectorActivity.class, started.intent).setup();
    }

    private static List<String> tabTitles(VPContactSelectorActivity picker) {
        FragmentTabHost tabs = picker.findViewById(android.R.id.tabhost);
        List<String> titles = new ArrayList<>();
        // Tags are read in this fixed order and a tag with no spec is skipped, so a hidden tab
        // simply drops out of the list.
        for (String tag : new String[] { "selected", "fb", "os", "mem" }) {
            TabHost.TabSpec spec = shadowOf(tabs).getSpecByTag(tag);
            if (spec != null) {
                View indicator = shadowOf(spec).getIndicatorAsView();
                titles.add(((TextView) indicator.findViewById(R.id.title)).getText().toString());
            }
        }
        return titles;
    }

    private static View showTab(VPContactSelectorActivity picker, String tag) {
        FragmentTabHost tabs = picker.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag(tag);
        // The switch is given 50 ms of run time before the tab's fragment is looked up by its tag.
        runFor(50);
        return picker.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static List<String> rows(View tab) {
        ListView list = tab.findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The names come from the adapter, so they follow whatever filter the search field has
            // applied.
            names.add(((VPContact) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static void tap(View tab, int row) {
        ListView list = tab.findViewById(R.id.listView);
        // The click is made with no row view; position and id are both the row index.
        list.performItemClick(null, row, row);
    }

    @Test
    public void theRouterOpensThePickerWithItsTabsAndPrompt() throws Exception {
        VPStackController controller = launch();
        VPContactSelectorActivity picker = openPicker(controller, "&max_count=2").get();
        List<String> titles = tabTitles(picker);
        assertEquals(List.of("Selected", "Facebook", "Contacts", "Members"), titles);
        View selected = picker.getSupportFragmentManager().findFragmentByTag("selected").getView();
        // The prompt carries the limit from max_count and names every source that has a tab.
        assertEquals("Select up to 2 people from Facebook, your phone contacts, or other members of The Venue",
                ((TextView) selected.findViewById(R.id.noSelectTextView)).getText().toString());

        VPContactSelectorActivity fewer = openPicker(controller, "&hide_fb=true&hide_mem=true").get();
        assertEquals(List.of("Selected", "Contacts"), tabTitles(fewer));
        View prompt = fewer.getSupportFragmentManager().findFragmentByTag("selected").getView().findViewById(R.id.noSelectTextView);
        // With fb and mem hidden and no max_count, the prompt names only phone contacts and has no
        // limit in it.
        assertEquals("Select people from your phone contacts", ((TextView) prompt).getText().toString());
    }

    @Test
    public void deviceContactsAreReadSortedAndFiltered() throws Exception {
        VPStackController controller = launch();
        VPContactSelectorActivity picker = openPicker(controller, "").get();
        View contacts = showTab(picker, "os");
        waitFor("device contacts", () -> rows(contacts).size() == 4);
        // The provider hands out the people in the order ids 1 to 4; the tab shows them sorted by
        // name.
        assertEquals(List.of("Adam Smith", "Mia Jones", "Zak Ford", "Zoe Brown"), rows(contacts));
        // Every cursor the provider handed out has been closed once the read is done.
        assertTrue(DeviceContactsProvider.handedOut.stream().allMatch(Cursor::isClosed));
        // Fast scroll to Z lands on the first name with Z.
        SectionIndexer letters = (SectionIndexer) ((ListView) contacts.findViewById(R.id.listView)).getAdapter();
        // Adam and Mia fill positions 0 and 1, so the Z section starts at position 2.
        assertEquals(2, letters.getPositionForSection(List.of(letters.getSections()).indexOf("Z")));

        EditText search = contacts.findViewById(R.id.searchEditText);
        assertEquals(InputType.TYPE_CLASS_TEXT, offeredInputClass(search));
        // The filter matches text anywhere in the name and ignores case: mi finds Smith as well as
        // Mia, while jones finds only the surname.
        search.setText("mi");
        assertEquals(List.of("Adam Smith", "Mia Jones"), rows(contacts));
        search.setText("jones");
        assertEquals(List.of("Mia Jones"), rows(contacts));
    }

    @Test
    public void leavingThePickerBeforeItsContactsAreReadEndsTheReadQuietly() throws Exception {
        VPStackController controller = launch();
        // Collects exceptions from any thread instead of letting them go to the previous handler.
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        CountDownLatch busy = new CountDownLatch(1);
        // This task holds the serial executor until the latch opens, so any task queued there
        // after it, a contacts read included, runs only after the activity is destroyed.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                // The interrupt flag is set again so the interruption stays visible to the
                // thread's owner.
                Thread.currentThread().interrupt();
            }
        });
        try {
            ActivityController<VPContactSelectorActivity> picker = openPicker(controller, "");
            View contacts = showTab(picker.get(), "os");
            // The activity is destroyed while the blocker still holds the executor, and only then
            // is the latch opened.
            picker.pause().stop().destroy();
            busy.countDown();
            // The wait ends on a crash or once activityBGView is invisible; the assertion then
            // requires that it ended without a crash.
            waitFor("the read to end", () -> !crashes.isEmpty() || contacts.findViewById(R.id.activityBGView).getVisibility() == View.INVISIBLE);
            assertEquals(List.of(), crashes);
        } finally {
            // Counting down again leaves an open latch at zero, and frees the executor thread if
            // the test failed before the first count-down.
            busy.countDown();
            // The previous handler is restored so later tests report their exceptions as usual.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void membersAreSearchedOnTheServer() throws Exception {
        VPStackController controller = launch();
        VPContactSelectorActivity picker = openPicker(controller, "").get();
        View members = showTab(picker, "mem");
        // The server search starts with six members and narrows to two for the text an.
        waitFor("members", () -> rows(members).size() == 6);
        ((EditText) members.findViewById(R.id.searchEditText)).setText("an");
        waitFor("search", () -> rows(members).size() == 2);
        assertEquals(List.of("Ana Lima", "Felix Brandt"), rows(members));
    }

    @Test
    public void aRefusedMembersSearchIsAnsweredOnTheMainThread() {
        launch();
        // The members path is refused so that the search takes its failure path; the finally below
        // accepts it again even if the wait fails.
        backend.refuse("/mobile/venues/bobmarley/members.json");
        List<Boolean> onMainThread = Collections.synchronizedList(new ArrayList<>());
        try {
            TFNetwork.getInstance().searchMembers("an", new ContactListListener() {
                @Override
                public void onContacts(List<VPContact> contacts) {
                    // Records whether the callback ran on the main looper.
                    onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
                }
            });
            waitFor("the answer", () -> !onMainThread.isEmpty());
        } finally {
            backend.accept("/mobile/venues/bobmarley/members.json");
        }
        // A list holding one true proves the listener was called exactly once, and on the main
        // thread.
        assertEquals(List.of(true), onMainThread);
    }

    @Test
    public void signedOutTheFacebookTabOffersItsLogin() throws Exception {
        VPStackController controller = launch();
        VPContactSelectorActivity picker = openPicker(controller, "").get();
        View facebook = showTab(picker, "fb");
        assertEquals(View.VISIBLE, facebook.findViewById(R.id.noFacebookLayout).getVisibility());
        assertEquals(View.VISIBLE, facebook.findViewById(R.id.loginFacebookButton).getVisibility());
    }

    @Test
    public void theSelectionKeepsItsLimitAndIsPostedAsJson() throws Exception {
        VPStackController controller = launch();
        VPContactSelectorActivity picker = openPicker(controller, "&max_count=2").get();
        View contacts = showTab(picker, "os");
        waitFor("device contacts", () -> rows(contacts).size() == 4);

        ((EditText) contacts.findViewById(R.id.searchEditText)).setText("zoe");
        // Searching zoe leaves one row, so row 0 is the person named Zoe.
        tap(contacts, 0);
        ((EditText) contacts.findViewById(R.id.searchEditText)).setText("");
        // With the search cleared the order is Adam, Mia, Zak, Zoe: the first tap picks Adam, the
        // second drops him, the tap on row 1 picks Mia, and the last tap on Adam would be a third
        // pick, refused by the limit of 2.
        tap(contacts, 0);
        tap(contacts, 0);
        tap(contacts, 1);
        tap(contacts, 0);
        assertEquals("Limit Reached: Please select up to 2 people", ShadowToast.getTextOfLatestToast());
        View selected = showTab(picker, "selected");
        // The selected tab lists people in the order they were picked.
        assertEquals(List.of("Zoe Brown", "Mia Jones"), rows(selected));

        picker.findViewById(R.id.doneButton).performClick();
        // Done starts an activity with the post_contacts action; handing that intent to the main
        // activity through newIntent is what triggers the post.
        Intent posted = shadowOf(picker).getNextStartedActivity();
        assertEquals("post_contacts", posted.getAction());
        // The count is taken first so that posts from earlier tests don't affect the check.
        int before = backend.contactPosts().size();
        launcher.newIntent(posted);
        waitFor("post", () -> backend.contactPosts().size() == before + 1);
        String body = backend.contactPosts().get(before);
        assertTrue(body.startsWith("json="));
        // The body is a single form field, json=, whose value is the URL-encoded JSON array.
        JSONArray json = new JSONArray(URLDecoder.decode(body.substring("json=".length()), "UTF-8"));
        assertEquals(2, json.length());
        JSONObject zoe = json.getJSONObject(0);
        assertEquals("droid", zoe.getString("type"));
        assertEquals("Zoe Brown", zoe.getString("name"));
        // Several phones or e-mails are joined by commas from the provider's space-separated
        // values.
        assertEquals("555-0101,555-0111", zoe.getString("phones"));
        assertEquals("zoe@example.org,zoe.b@example.org", zoe.getString("emails"));
        // The address is the provider's seven postal columns joined by commas: PO box, street,
        // city, region, postcode, country and type, with null fields left empty and TYPE_HOME
        // written as 1.
        assertEquals(",1 Hope Road,Kingston,,,Jamaica,1", zoe.getString("address"));
        // A messenger profile is written as its name followed by its Im type in parentheses, here
        // TYPE_HOME, which is 1.
        assertEquals("zoe.b(1)", zoe.getString("profiles"));

        VPContactSelectorActivity other = openPicker(controller, "").get();
        other.findViewById(R.id.cancelButton).performClick();
        // Cancel finishes the picker without starting the post.
        assertTrue(other.isFinishing());
    }
}
