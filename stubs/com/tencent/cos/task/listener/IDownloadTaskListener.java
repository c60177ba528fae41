// Stand-in for the Tencent COS SDK's download listener (com.tencent.cos, not served).
package com.tencent.cos.task.listener;

public interface IDownloadTaskListener extends ITaskListener {
}
