package com.tencent.upload.task;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Stand-in for the Tencent cloud upload SDK's task base (the SDK is not served). A task does its
 * work against the local store folder and reports on the main thread.
 */
public abstract class ITask {

    public enum TaskState {
        SENDING, SUCCEED, FAILED
    }

    /** Does the task's work in the store folder (one sub-folder a bucket). */
    public abstract void run(File storeDir);

    protected static File bucketDir(File storeDir, String bucket) {
        return bucket == null || bucket.isEmpty() ? storeDir : new File(storeDir, bucket);
    }

    protected static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
