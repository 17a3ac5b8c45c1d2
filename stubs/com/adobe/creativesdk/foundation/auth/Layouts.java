/*
 * Stand-in for the Adobe Creative SDK foundation, which is not served: just what the app's
 * auth-retry and error-view files call. The SDK's layouts, here the app's own.
 */
package com.adobe.creativesdk.foundation.auth;

import com.industryplus.android.bobmarley.R;

public class Layouts {
    public static final int adobe_common_errorview = R.layout.adobe_common_errorview;
}
