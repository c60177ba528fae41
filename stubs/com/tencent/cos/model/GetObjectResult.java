// Stand-in for the Tencent COS SDK's download result (com.tencent.cos, not served): the URL fetched
// and the folder it was saved in, under the URL's file name.
package com.tencent.cos.model;

public class GetObjectResult extends COSResult {
    public String downloadUrl;
    public String localPath;
}
