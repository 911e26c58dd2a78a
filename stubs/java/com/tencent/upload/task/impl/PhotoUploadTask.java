package com.tencent.upload.task.impl;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Stand-in for the Tencent cloud upload SDK's photo upload (the SDK is not served): copies the file
 * or the bytes into the bucket's folder of the local store under the file id set by setFileId, or
 * a generated one, and reports the id; a file that can't be read is reported as a failure.
 */
public class PhotoUploadTask extends ITask {

    private final String filePath;
    private final byte[] data;
    private final IUploadTaskListener listener;
    private String bucket;
    private String fileId;

    public PhotoUploadTask(String filePath, IUploadTaskListener listener) {
        this.filePath = filePath;
        this.data = null;
        this.listener = listener;
    }

    public PhotoUploadTask(byte[] data, IUploadTaskListener listener) {
        this.filePath = null;
        this.data = data;
        this.listener = listener;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /** The signature the app fetched from its server; the local store takes any. */
    public void setAuth(String auth) {
    }

    @Override
    public void run(File storeDir) {
        final String id = fileId != null && !fileId.isEmpty() ? fileId : UUID.randomUUID().toString();
        final long size;
        try {
            File dir = bucketDir(storeDir, bucket);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            size = store(new File(dir, id));
        } catch (final IOException e) {
            onMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onUploadStateChange(TaskState.FAILED);
                    listener.onUploadFailed(-1, e.getMessage());
                }
            });
            return;
        }
        onMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onUploadProgress(size, size);
                listener.onUploadStateChange(TaskState.SUCCEED);
                FileInfo info = new FileInfo();
                info.fileId = id;
                listener.onUploadSucceed(info);
            }
        });
    }

    private long store(File target) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            if (data != null) {
                out = new FileOutputStream(target);
                out.write(data);
                return data.length;
            }
            if (filePath == null || !new File(filePath).isFile()) {
                throw new IOException("file not found: " + filePath);
            }
            in = new FileInputStream(filePath);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            long total = 0;
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                total += n;
            }
            return total;
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }
}
