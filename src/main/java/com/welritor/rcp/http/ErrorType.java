/*
 * An error category with one value, APP, accepted by a NetroidError constructor.
 */
package com.welritor.rcp.http;

public enum ErrorType {
    APP
}
