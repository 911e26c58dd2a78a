package com.tencent.upload.task.data;

/**
 * Stand-in for the Tencent cloud upload SDK's upload result (the SDK is not served): the id the
 * file is stored under.
 */
public class FileInfo {

    public String fileId;
}
