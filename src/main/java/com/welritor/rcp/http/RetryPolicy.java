/*
 * getCurrentTimeout gives the milliseconds allowed for the next attempt.
 */
package com.welritor.rcp.http;

public interface RetryPolicy {
    int getCurrentTimeout();

    /**
     * 准备再试一次; 次数用完时抛出 error.
     */
    void retry(NetroidError error) throws NetroidError;
}
