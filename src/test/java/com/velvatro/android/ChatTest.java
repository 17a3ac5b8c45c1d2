package com.velvatro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.industryplus.android.bobmarley.R;
import com.velvatro.android.activities.ChatFragment;
import com.velvatro.android.stack_controller.VPStackController;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTestBase {

    private View openChat(VPStackController controller) throws Exception {
        // The chat page's address is URL-encoded because it travels as the url query parameter of
        // the router URL; left raw, its own separators would mix with the outer URL's parameters.
        VPAppDelegate.handleUrl("bobmarley://pushActivityFragment?url=" + URLEncoder.encode(backend.baseUrl() + "/mobile/pages/chat", "UTF-8") + "&title=Chat");
        // The top fragment is not read straight after handleUrl: the test waits for a
        // ChatFragment, so getView below returns the chat's view and not the previous page's.
        waitFor("chat", () -> controller.getTopStackFragment() instanceof ChatFragment);
        return controller.getTopStackFragment().getView();
    }

    @Test
    public void theChatPageTalksToItsNativeBarAndClosesItself() throws Exception {
        VPStackController controller = launch();
        View chat = openChat(controller);
        WebView page = chat.findViewById(R.id.webView);
        assertEquals(backend.baseUrl() + "/mobile/pages/chat", url(page));
        assertEquals("Chat", ((TextView) chat.findViewById(R.id.chatTitleTextView)).getText().toString());

        EditText input = chat.findViewById(R.id.textFeild);
        View send = chat.findViewById(R.id.sendButton);
        // The send button follows the input: hidden while the field is empty, shown once it holds
        // text, and hidden again after a send clears the field.
        assertEquals(View.GONE, send.getVisibility());
        input.setText("One love");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        // The last script handed to the WebView is the one the click produced; scripts(page) is
        // read once for its size so that the last entry can be indexed.
        assertEquals("javascript:$(document).trigger('ch.chatPostMessage', 'One love');", scripts(page).get(scripts(page).size() - 1));
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, send.getVisibility());

        chat.findViewById(R.id.leftButton).performClick();
        assertEquals("javascript:$(document).trigger('ch.barButtonPressed', 'chatSelectImage');", scripts(page).get(scripts(page).size() - 1));
        chat.findViewById(R.id.chatGearButton).performClick();
        assertEquals("javascript:$(document).trigger('ch.barButtonPressed', 'chatGearButtonPress');", scripts(page).get(scripts(page).size() - 1));

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "chat://closeChat"));
        runFor(500);
        assertTrue(controller.isAtRoot());
    }

    @Test
    public void theDraftSurvivesLeavingAndComingBack() throws Exception {
        VPStackController controller = launch();
        View chat = openChat(controller);
        ((EditText) chat.findViewById(R.id.textFeild)).setText("Get up, stand up");
        controller.popBackStack();
        runFor(500);

        View again = openChat(controller);
        assertEquals("Get up, stand up", ((EditText) again.findViewById(R.id.textFeild)).getText().toString());
        // The send button is visible on return, which shows that its state is restored along with
        // the text.
        assertEquals(View.VISIBLE, again.findViewById(R.id.sendButton).getVisibility());
    }
}
