/*
 * Stand-in for the Adobe Creative SDK foundation, which is not served: just what the app's
 * auth-retry and error-view files call. The SDK's view ids, here the app's own.
 */
package com.adobe.creativesdk.foundation.auth;

import com.industryplus.android.bobmarley.R;

public class ViewIds {
    public static final int adobe_common_view_error_message = R.id.adobe_common_view_error_message;
}
