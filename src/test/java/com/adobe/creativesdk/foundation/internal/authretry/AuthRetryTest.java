/*
 * Drives the AuthRetryManager singleton with request handles that come preloaded with auth
 * failures and a finished flag. It checks when a failed request gets a fresh token, how the retry
 * timer treats unanswered and answered requests, and how posted notifications switch the manager's
 * reachability and session manager. AuthRetryManager, AuthTokenProvider and the default
 * NotificationCenter are process-wide, so state one test leaves behind, such as an added observer
 * or a session manager, is still there for the next test. The timer test blocks the thread for 31
 * seconds of real time.
 */
package com.adobe.creativesdk.foundation.internal.authretry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adobe.creativesdk.foundation.internal.auth.AuthTokenProvider;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkReachability;
import com.adobe.creativesdk.foundation.internal.net.NetworkStatus;
import com.adobe.creativesdk.foundation.internal.net.NetworkTaskHandle;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.Notification;
import com.adobe.creativesdk.foundation.internal.notification.NotificationCenter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthRetryTest {

    /** A request as the network layer hands it to the retry handler. */
    static class Request extends NetworkTaskHandle {
        /**
         * Calls setAuthFailed(true) once per requested failure. The tests rely on repeated calls
         * adding up, since one failure earns a retry while three do not.
         */
        Request(int authFailures, boolean finished) {
            for (int i = 0; i < authFailures; i++) {
                setAuthFailed(true);
            }
            // Sets the finished flag directly; the timer test relies on it to tell an answered
            // request from a hanging one.
            this.finished = finished;
        }

        /**
         * These accessors read the handle's inherited fields so the assertions can see them from
         * outside the subclass.
         */
        String token() {
            return accessToken;
        }

        boolean failed() {
            return authFailed;
        }

        int retried() {
            return retries;
        }
    }

    /**
     * Posts to the same default center the manager observes. The assertions right after each call
     * expect the observers to have run by the time postNotification returns.
     */
    private static void post(AdobeInternalNotificationID id, Map<String, Object> info) {
        NotificationCenter.getDefault().postNotification(new Notification(id, info));
    }

    @Test
    public void anAuthFailureIsRetriedWithAFreshTokenUntilThereAreTooMany() {
        // With one failure, shouldRetry answers true, copies the provider's current access token
        // onto the request and clears its failed flag.
        AuthRetryManager manager = AuthRetryManager.getInstance();
        Request request = new Request(1, false);
        assertTrue(manager.shouldRetry(request));
        assertNotNull(request.token());
        assertEquals(AuthTokenProvider.getInstance().getAccessToken(), request.token());
        assertFalse(request.failed());

        // With three failures, shouldRetry answers false and clears the stale token to null. The
        // failed flag stays set.
        Request failing = new Request(3, false);
        failing.setAccessToken("stale");
        assertFalse(manager.shouldRetry(failing));
        assertNull(failing.token());
        assertTrue(failing.failed());
    }

    @Test
    public void anUnansweredRequestIsRetriedAt15sAndReportedDisconnectedAt30s() throws Exception {
        // A copy-on-write list, because the disconnect notice may be added on a different thread
        // from the one reading the list.
        List<Object> disconnected = new CopyOnWriteArrayList<>();
        NotificationCenter.getDefault().addObserver(AdobeInternalNotificationID.AdobeStorageServiceDisconnectedNotification,
                (observable, data) -> disconnected.add(data));
        Request hanging = new Request(0, false);
        Request answered = new Request(0, true);
        AuthRetryManager.getInstance().startRetryTimer(hanging);
        AuthRetryManager.getInstance().startRetryTimer(answered);

        // At 16 s, just past the 15 s mark, the hanging request has had exactly one retry and no
        // disconnect has been reported.
        Thread.sleep(16000);
        assertEquals(1, hanging.retried());
        assertTrue(disconnected.isEmpty());
        // At 31 s in total, past the 30 s mark, there is still only one retry and exactly one
        // disconnect notice. The finished request was never retried.
        Thread.sleep(15000);
        assertEquals(1, hanging.retried());
        assertEquals(1, disconnected.size());
        assertEquals(0, answered.retried());
    }

    @Test
    public void theObserverFollowsLogoutAndTheNetworkStatus() {
        AuthRetryManager manager = AuthRetryManager.getInstance();
        // Gives the manager a SessionManager up front, so the logout below can be seen clearing
        // it.
        manager.setSessionManager(new SessionManager());
        // Keeps the current token so the test can show that coming back online replaces it.
        String token = AuthTokenProvider.getInstance().getAccessToken();

        // A not-reachable status clears the reachable flag.
        post(AdobeInternalNotificationID.AdobeNetworkStatusChangeNotification,
                Map.of(AdobeNetworkReachability.NETWORK_STATUS_KEY, new NetworkStatus(AdobeNetworkReachability.AdobeNetworkStatusCode.AdobeNetworkNotReachable)));
        assertFalse(manager.reachable);
        // A WiFi status sets the flag again and leaves the provider holding a different access
        // token from before.
        post(AdobeInternalNotificationID.AdobeNetworkStatusChangeNotification,
                Map.of(AdobeNetworkReachability.NETWORK_STATUS_KEY, new NetworkStatus(AdobeNetworkReachability.AdobeNetworkStatusCode.AdobeNetworkReachableViaWiFi)));
        assertTrue(manager.reachable);
        assertNotEquals(token, AuthTokenProvider.getInstance().getAccessToken());

        // A login keeps the session manager in place; a logout sets it to null.
        post(AdobeInternalNotificationID.AdobeAuthLoginNotification, Map.of());
        assertNotNull(manager.sessionManager);
        post(AdobeInternalNotificationID.AdobeAuthLogoutNotification, Map.of());
        assertNull(manager.sessionManager);
    }
}
