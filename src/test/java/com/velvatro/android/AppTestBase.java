/*
 * Gives every app test class one backend for its lifetime, published through the backend.url
 * system property, and closes each test's launched activity afterwards. Tests reach the app
 * through launch(), which waits until this start's config is in effect. They then move time with
 * runFor and waitFor. runFor steps Robolectric's main looper against its simulated clock, and
 * waitFor repeats that against a real-time deadline so background threads can deliver their
 * results. The other helpers read what the shadows record (loaded pages, scripts, the JS bridge)
 * or walk the view tree.
 */
package com.velvatro.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvatro.android.stack_controller.JsBridge;
import com.velvatro.android.stack_controller.VPStackController;
import com.velvatro.android.stack_controller.deck.StackControllerLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import backend.Backend;

/**
 * Starts the stand-in backend for a test class, points the app at it, and launches the app's own
 * launcher the way Android does.
 */
public abstract class AppTestBase {
    /**
     * Static, so the class-level setup and teardown can reach it; all tests in one class share the
     * same backend.
     */
    protected static Backend backend;
    /**
     * Set by launch() or directly by a subclass; closeLauncher tears down whatever it holds.
     */
    protected ActivityController<VPStackController> launcher;

    @BeforeClass
    public static void startBackend() {
        backend = Backend.start(0);
        // The property is read from baseUrl() after the start, so it carries the address actually
        // in use.
        System.setProperty("backend.url", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Cleared so a later class does not pick up the URL of a backend that has stopped.
        System.clearProperty("backend.url");
    }

    @After
    public void closeLauncher() {
        // Null when a test never launched the app. Otherwise the activity goes through pause, stop
        // and destroy, so its lifecycle cleanup runs before the next test.
        if (launcher != null) {
            launcher.pause().stop().destroy();
        }
    }

    /**
     * Starts VPStackController and waits until this start's config has been applied: the venue
     * store, which every start resets to the default colours, has the config's toolbar tint, and
     * the root page shows the config's default page. The root page alone does not tell: TFNetwork
     * keeps the default URL of an earlier test in this JVM, and the root page opens on it at once.
     */
    protected VPStackController launch() {
        // setup() creates, starts and resumes the activity and makes it visible before the wait
        // below begins.
        launcher = Robolectric.buildActivity(VPStackController.class).setup();
        VPStackController controller = launcher.get();
        waitFor("this start's config", () -> VPAppDelegate.venueStore.getToolbarTintRgb() == Color.rgb(183, 28, 28)
                && url(controller.findTopWebFragment().getWebView()).equals(backend.baseUrl() + "/mobile/pages/home"));
        return controller;
    }

    /**
     * Runs the main looper as a device does over the given time: one due task at a time, the clock
     * moving on meanwhile, so work that reposts itself at once (scrollers) advances frame by frame.
     */
    public static void runFor(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Example: with the clock at 1000 ms, runFor(16) loops until 1016. That is 16 rounds, each
        // running at most one due task and then moving the clock 1 ms, so delayed tasks become due
        // in step.
        long end = SystemClock.uptimeMillis() + millis;
        while (SystemClock.uptimeMillis() < end) {
            // Runs a task only when one is due; otherwise the round just moves the clock.
            if (!looper.isIdle()) {
                looper.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
    }

    /** Runs the main looper until the condition holds; background work (AsyncTasks, the server) runs meanwhile. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is real time, 15 s, separate from the looper's simulated clock. Each round
        // advances simulated time by 16 ms and then sleeps 5 real ms, giving background threads
        // time to finish.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            runFor(16);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The failure message names the awaited condition, so a timeout shows which wait failed.
        fail("timed out waiting for " + what);
    }

    /** The page a WebView shows. */
    public static String url(WebView webView) {
        // A WebView that has loaded nothing reports null; turning that into "" lets callers
        // compare or call endsWith without a null check.
        String url = webView.getUrl();
        return url == null ? "" : url;
    }

    /** The pages a WebView has loaded, oldest first. */
    public static List<String> pages(WebView webView) {
        // The cast holds only while WebView is shadowed by DeviceWebViewShadow; the list is in
        // load order.
        return ((DeviceWebViewShadow) Shadow.extract(webView)).pages;
    }

    /** The scripts the app has sent to a page, oldest first. */
    public static List<String> scripts(WebView webView) {
        return ((DeviceWebViewShadow) Shadow.extract(webView)).scripts;
    }

    /** The "ch" bridge of a WebView, as its page sees it. */
    public static JsBridge bridge(WebView webView) {
        // The shadow keeps each object added with addJavascriptInterface under its name; "ch" is
        // the name the page uses.
        return (JsBridge) shadowOf(webView).getJavascriptInterface("ch");
    }

    /** Drags a view down by the given pixels and lets go, as a finger pulling to refresh. */
    public static void pullDown(View view, int pixels) {
        // Example with pixels = 100: down at y = 10, moves every 20 px at y = 10, 30, …, 110 (six
        // moves, each timed y ms after the start), then up at y = 110, 130 ms after the start.
        long time = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 10; y <= 10 + pixels; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + pixels + 30, MotionEvent.ACTION_UP, 100, 10 + pixels, 0));
    }

    /** The WebView in the side menu deck. */
    protected static WebView sideMenu(VPStackController controller) {
        // Assumes the content's first child is the StackControllerLayout and that the right deck's
        // first child is the WebView; any other layout fails with a ClassCastException.
        ViewGroup content = controller.findViewById(android.R.id.content);
        StackControllerLayout stack = (StackControllerLayout) content.getChildAt(0);
        return (WebView) stack.getRightDeckLayout().getChildAt(0);
    }

    /** The input class a keyboard is offered when the field takes focus. */
    public static int offeredInputClass(TextView field) {
        EditorInfo keyboard = new EditorInfo();
        // Filling an EditorInfo the way a keyboard would receive it shows what the field actually
        // offers.
        field.onCreateInputConnection(keyboard);
        // Masking keeps only the class bits, such as TYPE_CLASS_TEXT or TYPE_CLASS_NUMBER, and
        // drops variation and flag bits.
        return keyboard.inputType & InputType.TYPE_MASK_CLASS;
    }

    /**
     * Depth-first and pre-order: the root first if it matches, then each child's subtree in index
     * order. get(0) is therefore the first match in that order.
     */
    public static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(findAll(group.getChildAt(i), type));
            }
        }
        return found;
    }
}
