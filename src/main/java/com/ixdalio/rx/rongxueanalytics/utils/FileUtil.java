/*
 * Writes a string to a named file in the app's external cache directory, replacing any earlier
 * file of that name. It returns the written File, or null when an I/O error occurs.
 */
package com.ixdalio.rx.rongxueanalytics.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * 将指定内容写入文本文件
     *
     * @param content 文本内容
     * @param fileName  文本名称
     */
    public static File write2File(Context context, String fileName, String content) {
        String filePath;
        File logFile = null;
        try {
            try {
                filePath = context.getExternalCacheDir() + File.separator + fileName;
                logFile = new File(filePath);
                // The earlier file is removed and then created again, so the new content replaces
                // it entirely.
                logFile.delete();
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
                Log.i(TAG, "写入" + logFile.getAbsolutePath());
                try (FileOutputStream fos = new FileOutputStream(logFile)) {
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    fos.write(content.getBytes());
                    fos.flush();
                }
            } catch (IOException e) {
                // On failure the caller receives null rather than a reference to a file that may
                // be half written.
                logFile = null;
                e.printStackTrace();
            }
            return logFile;
        } finally {
        }
    }
}
