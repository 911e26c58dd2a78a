package com.tencent.upload;

/**
 * Stand-in for the Tencent cloud upload SDK's constants (the SDK is not served): only the file type
 * the app names.
 */
public class Const {

    public enum FileType {
        Photo
    }
}
