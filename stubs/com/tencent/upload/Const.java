// Stand-in for the old Tencent cloud upload SDK's constants (com.tencent.upload, not served).
package com.tencent.upload;

public class Const {
    public enum FileType {
        Photo
    }
}
