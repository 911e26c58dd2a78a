package com.tencent.upload.task.impl;

import com.tencent.upload.Const;
import com.tencent.upload.task.ITask;

import java.io.File;

/**
 * Stand-in for the Tencent cloud upload SDK's delete command (the SDK is not served): deletes the
 * file stored under the id in the bucket's folder of the local store.
 */
public class FileDeleteTask extends ITask {

    public interface IListener {
        void onSuccess(Void result);

        void onFailure(int ret, String msg);
    }

    private final String fileId;
    private final String bucket;
    private final IListener listener;

    public FileDeleteTask(String fileId, Const.FileType fileType, String bucket, IListener listener) {
        this.fileId = fileId;
        this.bucket = bucket;
        this.listener = listener;
    }

    /** The signature the app fetched from its server; the local store takes any. */
    public void setAuth(String auth) {
    }

    @Override
    public void run(File storeDir) {
        final boolean deleted = fileId != null && !fileId.isEmpty()
                && new File(bucketDir(storeDir, bucket), fileId).delete();
        onMainThread(new Runnable() {
            @Override
            public void run() {
                if (deleted) {
                    listener.onSuccess(null);
                } else {
                    listener.onFailure(-1, "file not found: " + fileId);
                }
            }
        });
    }
}
