package com.zalvilor.android.adsdk.ads.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;

/**
 * Retry policy of the SDK's requests: a timeout per try, a pause before each retry and the number
 * of retries, as the config sets them ("timeoutTime", "timeoutWaitTime", "timeoutCount").
 */
public class RetryPolicy extends DefaultRetryPolicy {
    private final int waitMillis;

    public RetryPolicy(int timeoutMillis, int waitMillis, int retries, float backoffMultiplier) {
        super(timeoutMillis, retries, backoffMultiplier);
        this.waitMillis = waitMillis;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        super.retry(error);
        if (waitMillis > 0) {
            try {
                Thread.sleep(waitMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw error;
            }
        }
    }
}
