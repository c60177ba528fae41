// Stand-in for the Tencent COS SDK's result base (com.tencent.cos, not served): code 0 on success,
// else the file store's HTTP status (-1 when it can't be reached), and a message.
package com.tencent.cos.model;

public class COSResult {
    public int code;
    public String msg = "";
}
