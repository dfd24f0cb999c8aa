/*
 * Stream and file helpers that read a whole stream or file into text, write a stream to a file,
 * and delete a directory tree. readFile, readString and copy close the input stream they use,
 * whether they succeed or throw.
 */
package com.veltevio.sdkf.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static StringBuilder readFile(String path, String charset) throws IOException {
        InputStream in = new FileInputStream(path);
        // readString closes this FileInputStream, even when decoding fails.
        return new StringBuilder(readString(in, charset));
    }

    // 读完后关闭流
    public static String readString(InputStream in, String charset) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // An unknown charset name throws UnsupportedEncodingException only after all bytes
            // were read, and the finally block still closes the stream.
            return out.toString(charset);
        } finally {
            in.close();
        }
    }

    // 把流写入文件，写完后关闭流
    public static void copy(InputStream in, File dest) throws IOException {
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing dest. If opening fails, out stays null and
            // only in is closed.
            out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }

    public static void deleteDir(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, so the recursion stops there
        // and only delete is tried.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children go first because File.delete cannot remove a non-empty directory; its boolean
        // result is ignored.
        file.delete();
    }
}
