/*
 * Copies one named entry out of a zip into destDir, keeping the entry's relative path, and reports
 * success in a small result object.
 */
package com.veltevio.sdkf.util;

import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 从zip(插件apk)中解出单个文件
 */
public class ZipExtractor {

    public static class Result {
        public boolean success;
    }

    // showLog为true时打印解压结果
    public static Result extract(File zip, String destDir, String entryName, boolean showLog) {
        Result result = new Result();
        try {
            ZipFile zipFile = new ZipFile(zip);
            try {
                ZipEntry entry = zipFile.getEntry(entryName);
                // A missing entry or a directory entry leaves success false without throwing.
                if (entry != null && !entry.isDirectory()) {
                    File dest = new File(destDir, entryName);
                    // Creates the folders for nested entries; for example, lib/arm64/libx.so lands
                    // under destDir/lib/arm64.
                    dest.getParentFile().mkdirs();
                    FileUtils.copy(zipFile.getInputStream(entry), dest);
                    result.success = true;
                }
            } finally {
                // The zip is closed whether or not the copy succeeds.
                zipFile.close();
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed; success stays false unless the copy had
            // already finished.
            e.printStackTrace();
        }
        if (showLog) {
            LogUtils.debug("ZipExtractor", "extract " + entryName + " from " + zip + " : " + result.success);
        }
        return result;
    }
}
