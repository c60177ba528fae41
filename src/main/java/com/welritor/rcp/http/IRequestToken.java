/*
 * One method that supplies an auth token string; implementations decide where it comes from.
 */
package com.welritor.rcp.http;

public interface IRequestToken {
    String getAuthToken();
}
