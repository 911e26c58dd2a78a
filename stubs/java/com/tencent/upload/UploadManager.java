package com.tencent.upload;

import android.content.Context;

import com.tencent.upload.task.ITask;

import java.io.File;

/**
 * Stand-in for the Tencent cloud upload SDK's UploadManager (the SDK is not served). The "cloud" is
 * a local folder: the system property upload.store.dir when set, else tencent-upload under the
 * app's files dir; each bucket is a sub-folder and each file is stored under its file id.
 */
public class UploadManager {

    private final File storeDir;

    public UploadManager(Context context, String appId, Const.FileType fileType, String persistenceId) {
        String configured = System.getProperty("upload.store.dir");
        storeDir = configured != null ? new File(configured)
                : new File(context.getFilesDir(), "tencent-upload");
    }

    /** Stores the task's file; the task's listener hears the outcome on the main thread. */
    public boolean upload(ITask task) {
        task.run(storeDir);
        return true;
    }

    /** Runs a command such as a FileDeleteTask; its listener hears the outcome on the main thread. */
    public boolean sendCommand(ITask task) {
        task.run(storeDir);
        return true;
    }
}
