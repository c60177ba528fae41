// Stand-in for the Tencent COS SDK's upload listener (com.tencent.cos, not served).
package com.tencent.cos.task.listener;

public interface IUploadTaskListener extends ITaskListener {
}
