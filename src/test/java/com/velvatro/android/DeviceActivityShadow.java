/*
 * Robolectric shadow that replaces ShadowActivity's onBackPressed with a call into the real
 * Activity method, made through a reflector interface marked @Direct so that the call runs the
 * framework's code instead of coming back into this shadow.
 */
package com.velvatro.android;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * An Activity as a device has it: BACK runs the framework's own handling, which pops the fragment
 * back stack before it finishes the activity.
 */
@Implements(Activity.class)
public class DeviceActivityShadow extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected void onBackPressed() {
        reflector(ActivityDirect.class, activity).onBackPressed();
    }

    @ForType(Activity.class)
    interface ActivityDirect {
        @Direct
        void onBackPressed();
    }
}
