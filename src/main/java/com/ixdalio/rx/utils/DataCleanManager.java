/*
 * Measures and clears the app's cache-like storage: the internal cache, the app's databases
 * folder, and, only when external storage is mounted, the external cache and DirUtils.appFileDir.
 * Sizes are summed by walking each folder recursively and then formatted with a unit. Clearing
 * also works recursively but skips any entry whose name contains "rxanalytics", so the analytics
 * database opened by DBHelper survives a clear.
 */
package com.ixdalio.rx.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class DataCleanManager {


    /**
     * 获取缓存大小
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        // The folder sum and the delete in clearAllCache cover the same set of locations, so the
        // size shown matches what a clear removes, apart from the skipped analytics files.
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
            cacheSize += getFolderSize(DirUtils.appFileDir);
        }
        // The databases folder is counted and cleared whether or not external storage is mounted.
        cacheSize += getFolderSize(new File("/data/data/" + context.getPackageName() + "/databases"));
        return getFormatSize(cacheSize);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
            deleteDir(DirUtils.appFileDir);
        }
        deleteDir(new File("/data/data/" + context.getPackageName() + "/databases"));
    }

    private static boolean deleteDir(File dir) {
        // A plain file is deleted; a null argument gives false.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String aChildren : children) {
                //数据库文件不删除
                if (aChildren.contains("rxanalytics")) {
                    continue;
                }
                // A child that cannot be deleted stays where it is, and its parent is marked for
                // deletion when the VM exits. Because skipped analytics entries remain, the
                // databases folder itself cannot be removed while they are in it, and dir.delete
                // returns false.
                boolean success = deleteDir(new File(dir, aChildren));
                if (!success) {
                    dir.deleteOnExit();
                }
            }
            return dir.delete();
        } else {
            return dir != null && dir.delete();
        }
    }

    /**
     * 获取文件夹大小
     * Context.getExternalFilesDir() --> SDCard/Android/data/你的应用包名/files/ 目录，一般放一些长时间保存的数据
     * Context.getExternalCacheDir() --> SDCard/Android/data/你的应用包名/cache/目录，一般存放临时缓存数据
     */
    private static long getFolderSize(File file) throws Exception {
        // Any failure is printed and the sum so far is returned; for a missing folder listFiles
        // returns null, so that folder counts as 0.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (File aFileList : fileList) {
                // 如果下面还有文件
                if (aFileList.isDirectory()) {
                    size = size + getFolderSize(aFileList);
                } else {
                    size = size + aFileList.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Steps up by 1024 for each unit and rounds half up to two decimals. For example, 500 bytes
     * gives "0K", 1536 gives "1.50KB", and 3,145,728 gives "3.00MB".
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024.0;
        if (kiloByte < 1) {
            return "0K";
        }

        double megaByte = kiloByte / 1024.0;
        if (megaByte < 1) {
            // Going through Double.toString gives BigDecimal the short decimal form, so 1.5 is
            // rounded as 1.5 and not as its exact binary expansion.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024.0;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024.0;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }


}
