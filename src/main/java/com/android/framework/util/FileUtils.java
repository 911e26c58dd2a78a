/*
 * Writes and reads whole text files as UTF-8 bytes, closing each stream in a finally block even
 * when a write or read throws.
 */
package com.android.framework.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static void writeTextFile(File file, String text) throws IOException {
        // A FileOutputStream opened without append replaces any earlier contents of the file.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    public static String readTextFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            // Decoded only after all bytes are collected, so a multi-byte character split across
            // two 4096-byte reads still decodes whole.
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
