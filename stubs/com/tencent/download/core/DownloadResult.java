// Stand-in for the old Tencent cloud download SDK's result (com.tencent.download, not served): the
// local file, or the error code (HTTP status, -1 when the store can't be reached).
package com.tencent.download.core;

public class DownloadResult {
    private final String path;
    private final int errorCode;

    public DownloadResult(String path, int errorCode) {
        this.path = path;
        this.errorCode = errorCode;
    }

    public String getPath() {
        return path;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
