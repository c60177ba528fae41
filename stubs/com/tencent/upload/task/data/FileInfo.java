// Stand-in for the old Tencent cloud upload SDK's result (com.tencent.upload, not served): the
// stored file's id and URL.
package com.tencent.upload.task.data;

public class FileInfo {
    public String fileId;
    public String url;
}
