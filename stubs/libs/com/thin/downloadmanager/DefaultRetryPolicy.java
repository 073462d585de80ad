// Stand-in for Thin Download Manager (com.thin.downloadmanager): how often a failed download is tried again (resuming where it stopped) and how long to wait between tries.
package com.thin.downloadmanager;

public class DefaultRetryPolicy {
    final int maxRetries;
    final long backoffMillis;

    public DefaultRetryPolicy() {
        this(1, 1000);
    }

    public DefaultRetryPolicy(int maxRetries, long backoffMillis) {
        this.maxRetries = maxRetries;
        this.backoffMillis = backoffMillis;
    }
}
