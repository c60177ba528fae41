// Stand-in for the Tencent COS SDK's upload result (com.tencent.cos, not served): the stored file's URL.
package com.tencent.cos.model;

public class PutObjectResult extends COSResult {
    public String source_url;
}
