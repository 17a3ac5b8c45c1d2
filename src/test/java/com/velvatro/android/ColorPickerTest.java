/*
 * Robolectric tests of the colour picker as a web page drives it through the JavaScript bridge.
 * showColorPicker opens a fragment tagged color_frag, the test edits its fields, and each
 * committed colour reaches the page as a ch.didPickColor trigger script, which lastScript reads
 * back and picked builds for comparison. The first test goes from hex to RGB, from RGB to hex, to
 * the hue slider and then closes the picker; the second covers the eight-digit hex form used with
 * alpha; the third tears the activity down mid-edit and waits until the main looper has nothing
 * left scheduled.
 */
package com.velvatro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;

import com.industryplus.android.bobmarley.R;
import com.velvatro.android.stack_controller.VPStackController;
import com.velvatro.android.tf_color_picker.TFHexTextView;
import com.velvatro.android.tf_color_picker.TFHueSlider;
import com.velvatro.android.tf_color_picker.TFRGBEditText;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest extends AppTestBase {

    private static String lastScript(WebView page) {
        // Index size() - 1 is the newest script, so each assertion sees only what the latest edit
        // or click sent.
        return scripts(page).get(scripts(page).size() - 1);
    }

    private static String picked(String hex) {
        // The expected text is built spaces and all, so assertions compare the whole script; hex
        // is passed with its leading #.
        return "javascript: $( document ).trigger( 'ch.didPickColor', '" + hex + "');";
    }

    @Test
    public void thePagePicksAColourThroughHexRgbAndHsvAndClosesThePicker() {
        VPStackController controller = launch();
        WebView page = controller.findTopWebFragment().getWebView();
        assertEquals("1.0", bridge(page).getColorPickerVersion());

        // The starting colour is given as comma-separated red, green and blue, here pure red.
        bridge(page).showColorPicker("255,0,0");
        runFor(100);
        View picker = controller.getFragmentManager().findFragmentByTag("color_frag").getView();
        // colorTypeButton is pressed once before the hex field is read and a second time before
        // the hue slider is read.
        picker.findViewById(R.id.colorTypeButton).performClick();
        TFHexTextView hex = picker.findViewById(R.id.hexEditText);
        assertEquals("FF0000", hex.getText().toString());
        // The hex field asks for a plain-text keyboard, since hex digits include the letters A to
        // F.
        assertEquals(InputType.TYPE_CLASS_TEXT, offeredInputClass(hex));

        // The RGB fields follow the hex edit at once, with no run time in between; only the script
        // to the page is checked after 600 ms.
        hex.setText("00FF00");
        assertEquals("255", ((TFRGBEditText) picker.findViewById(R.id.greenEditText)).getText().toString());
        assertEquals("0", ((TFRGBEditText) picker.findViewById(R.id.redEditText)).getText().toString());
        runFor(600);
        assertEquals(picked("#00FF00"), lastScript(page));

        ((TFRGBEditText) picker.findViewById(R.id.redEditText)).setText("255");
        // Red set to 255 while green is still 255 gives FFFF00 in the hex field.
        assertEquals("FFFF00", hex.getText().toString());
        runFor(600);
        assertEquals(picked("#FFFF00"), lastScript(page));

        picker.findViewById(R.id.colorTypeButton).performClick();
        // Yellow FFFF00 sits at hue 60 degrees, halfway between red at 0 and green at 120; the
        // check allows half a degree either way.
        assertEquals(60f, ((TFHueSlider) picker.findViewById(R.id.huePicker)).getHue(), 0.5f);

        picker.findViewById(R.id.colorDoneButton).performClick();
        runFor(100);
        // The done button removes the fragment, so its tag no longer resolves.
        assertNull(controller.getFragmentManager().findFragmentByTag("color_frag"));
    }

    @Test
    public void withAlphaTheHexFieldReadsBackWhatItShows() {
        VPStackController controller = launch();
        WebView page = controller.findTopWebFragment().getWebView();
        // The second argument turns alpha on; the hex field then carries four bytes with alpha
        // last, as FF0000FF for opaque red shows.
        bridge(page).showColorPicker("255,0,0", true);
        runFor(100);
        View picker = controller.getFragmentManager().findFragmentByTag("color_frag").getView();
        picker.findViewById(R.id.colorTypeButton).performClick();
        TFHexTextView hex = picker.findViewById(R.id.hexEditText);
        assertEquals("FF0000FF", hex.getText().toString());

        // Hex 80 is 128, so alpha reads 128 while red stays 255 and blue 0, and the page receives
        // the same eight digits with a #.
        hex.setText("FF000080");
        assertEquals("128", ((TFRGBEditText) picker.findViewById(R.id.alphaEditText)).getText().toString());
        assertEquals("255", ((TFRGBEditText) picker.findViewById(R.id.redEditText)).getText().toString());
        assertEquals("0", ((TFRGBEditText) picker.findViewById(R.id.blueEditText)).getText().toString());
        runFor(600);
        assertEquals(picked("#FF000080"), lastScript(page));
    }

    @Test
    public void aPickerClosedWithItsScreenStopsCommitting() {
        VPStackController controller = launch();
        WebView page = controller.findTopWebFragment().getWebView();
        bridge(page).showColorPicker("255,0,0");
        runFor(100);
        View picker = controller.getFragmentManager().findFragmentByTag("color_frag").getView();
        picker.findViewById(R.id.colorTypeButton).performClick();
        ((TFHexTextView) picker.findViewById(R.id.hexEditText)).setText("00FF00");
        // The test waits for the commit itself rather than a fixed time, so it is known to have
        // been sent before the teardown starts.
        waitFor("the edit sent", () -> lastScript(page).equals(picked("#00FF00")));

        // Pausing, stopping and destroying the activity closes the picker together with its
        // screen; launcher is then cleared.
        launcher.pause().stop().destroy();
        launcher = null;
        // A next scheduled time of Duration.ZERO means the main looper holds no delayed task, so
        // no commit from the picker outlived the destroyed screen.
        waitFor("nothing left to run", () -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().equals(Duration.ZERO));
    }
}
