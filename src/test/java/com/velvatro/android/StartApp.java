/*
 * Starts the backend as a child process, publishes its address as the backend.url system property,
 * and only then builds the launcher activity. The class-level hooks fix that order: the server
 * starts before the test and is destroyed after it. The test then waits in turn for the config,
 * the banner and every tab icon before printing what they show and capturing the window. It reuses
 * AppTestBase's static helpers without extending that class, so it runs its own server.
 */
package com.velvatro.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvatro.android.stack_controller.VPStackController;
import com.velvatro.android.tabbar.TabBarItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): runs the stand-in backend as its own process, starts the app's
 * launcher in Robolectric, prints what the screen holds and writes a PNG of the window to
 * target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Held statically so the class-level teardown can destroy the process.
     */
    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Standard error is merged into standard output, so the first line read is the first thing
        // the process prints, and it is taken as the base URL; readLine blocks until that line
        // arrives.
        server = new ProcessBuilder("java", "-cp", "target/classes", "backend.Backend", "0").redirectErrorStream(true).start();
        String baseUrl = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        System.setProperty("backend.url", baseUrl);
        System.out.println("backend: " + baseUrl);
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Test
    public void start() throws Exception {
        VPStackController controller = Robolectric.buildActivity(VPStackController.class).setup().get();
        // The root page's URL stays empty until the config has arrived and been applied.
        AppTestBase.waitFor("the config", () -> !AppTestBase.url(controller.findTopWebFragment().getWebView()).isEmpty());
        View toolbar = controller.findTopWebFragment().getView().findViewById(com.industryplus.android.bobmarley.R.id.toolbarLayout);
        android.widget.ImageView logo = AppTestBase.findAll(toolbar, android.widget.ImageView.class).get(0);
        // First waits for the logo version to rise above zero, then for the logo's bitmap to show
        // an opaque white pixel at 80,20, which marks the banner as drawn.
        AppTestBase.waitFor("the banner", () -> VPAppDelegate.venueStore.getLogoVersion() > 0);
        AppTestBase.waitFor("the banner shown", () -> ((android.graphics.drawable.BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(80, 20) == 0xFFFFFFFF);
        System.out.println("toolbar: " + describe(toolbar));
        System.out.println("side menu: " + AppTestBase.url(AppTestBase.sideMenu(controller)));
        System.out.println("root page: " + AppTestBase.url(controller.findTopWebFragment().getWebView()));
        // Each tab's icon must finish showing before its title and action are printed.
        for (TabBarItem item : AppTestBase.findAll(controller.getMenuBar(), TabBarItem.class)) {
            ImageView icon = AppTestBase.findAll(item, ImageView.class).get(0);
            AppTestBase.waitFor("the tab icon", () -> shown(icon));
            System.out.println("tab: " + item.getItemData().title + " -> " + item.getItemData().action);
        }

        View window = controller.getWindow().getDecorView();
        // The decor view is drawn into an ARGB bitmap of its own size; NATIVE graphics mode is
        // what makes real pixels available.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        // try-with-resources closes the file even if compression fails; for PNG the quality value
        // is ignored because the format is lossless.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    /** Whether the view shows its image in full: drawn, the centre is opaque (a fade-in has ended). */
    private static boolean shown(ImageView view) {
        // With no drawable or a zero width the view has not been laid out or filled yet, and a
        // bitmap cannot be created at that size, so it counts as not shown.
        if (view.getDrawable() == null || view.getWidth() == 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The centre pixel's alpha reaches 255 only once any fade-in has ended.
        return Color.alpha(bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2)) == 255;
    }

    private static String describe(View toolbar) {
        // The background is read as a ColorDrawable, and masking with 0xFFFFFF drops the alpha
        // byte; for example 0xFF1A2B3C prints "background #1A2B3C".
        StringBuilder text = new StringBuilder(String.format("background #%06X", ((android.graphics.drawable.ColorDrawable) toolbar.getBackground()).getColor() & 0xFFFFFF));
        for (TextView view : AppTestBase.findAll(toolbar, TextView.class)) {
            text.append(", title '").append(view.getText()).append("' ").append(view.getVisibility() == View.VISIBLE ? "shown" : "hidden");
        }
        for (View view : AppTestBase.findAll(toolbar, android.widget.ImageView.class)) {
            text.append(", logo ").append(view.getVisibility() == View.VISIBLE ? "shown" : "hidden");
        }
        return text.toString();
    }
}
