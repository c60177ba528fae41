/*
 * Tracks how many retries a request has used and the timeout for its next attempt. RequestQueue
 * reads getCurrentTimeout before each attempt and calls retry after a socket timeout.
 */
package com.welritor.rcp.http;

/**
 * 超时重试: 每次重试的超时时间乘以 backoffMultiplier (1.0 时不变).
 */
public class DefaultRetryPolicy implements RetryPolicy {
    private int mCurrentTimeoutMs;
    private int mCurrentRetryCount;
    private final int mMaxNumRetries;
    private final float mBackoffMultiplier;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        mCurrentTimeoutMs = initialTimeoutMs;
        mMaxNumRetries = maxNumRetries;
        mBackoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }

    @Override
    public void retry(NetroidError error) throws NetroidError {
        mCurrentRetryCount++;
        // The count and the timeout change before the check, so with a maximum of 1 the first
        // retry passes (count 1) and the second throws (count 2). With 2500 ms and a multiplier of
        // 2.0 the timeouts run 5000, then 10000.
        mCurrentTimeoutMs = (int) (mCurrentTimeoutMs * mBackoffMultiplier);
        if (mCurrentRetryCount > mMaxNumRetries) {
            throw error;
        }
    }
}
