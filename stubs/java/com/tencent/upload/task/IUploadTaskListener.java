package com.tencent.upload.task;

import com.tencent.upload.task.data.FileInfo;

/**
 * Stand-in for the Tencent cloud upload SDK's upload listener (the SDK is not served).
 */
public interface IUploadTaskListener {

    void onUploadSucceed(FileInfo result);

    void onUploadFailed(int errorCode, String errorMsg);

    void onUploadProgress(long totalSize, long sendSize);

    void onUploadStateChange(ITask.TaskState state);
}
