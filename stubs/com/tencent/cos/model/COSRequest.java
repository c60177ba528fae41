// Stand-in for the Tencent COS SDK's request base (com.tencent.cos, not served): bucket and sign.
package com.tencent.cos.model;

public class COSRequest {
    public String bucket;
    public String sign;

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
