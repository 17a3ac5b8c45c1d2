/*
 * Stand-in for the Adobe Creative SDK foundation, which is not served: just what the app's
 * auth-retry and error-view files call. The handle of one network request records its access
 * token, its authentication failures, its retries and whether it has finished; three failures
 * count as too many.
 */
package com.adobe.creativesdk.foundation.internal.net;

public class NetworkTaskHandle {
    protected volatile String accessToken;
    protected volatile boolean authFailed;
    protected volatile int authFailures;
    protected volatile int retries;
    protected volatile boolean finished;

    public boolean hasTooManyAuthFailures() {
        return authFailures >= 3;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAuthFailed(boolean authFailed) {
        this.authFailed = authFailed;
        if (authFailed) {
            authFailures++;
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public void retry() {
        retries++;
    }
}
