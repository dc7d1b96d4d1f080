/*
 * Measures and empties the app's internal cache directory and, when external storage is mounted,
 * the external one. Sizes are summed recursively over files and written as KB, MB or GB text.
 * Clearing deletes files recursively but keeps every directory.
 */
package com.zaltenor.miaosheng.app.weidget;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 本地缓存（内部缓存目录和外部缓存目录）的大小统计与清除
 */
public class DataCleanManager {

    /**
     * 缓存总大小，如 "12 KB"、"1.50 MB"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // The external cache is counted only when storage is mounted, the same condition that
        // clearAllCache uses.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * 清除全部缓存
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    // 删除目录下的全部文件，目录保留（ACache等仍在用自己的缓存目录）
    private static void deleteDir(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        // listFiles gives null for a missing path or a plain file, and then nothing is deleted.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteDir(child);
            } else {
                child.delete();
            }
        }
    }

    private static long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            // For a plain file listFiles is null, so the file's own length is its size.
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    private static String getFormatSize(long size) {
        if (size < 1024 * 1024) {
            // Below 1 MB the size is whole kilobytes rounded down: 1500 bytes shows "1 KB" and 500
            // bytes shows "0 KB".
            return size / 1024 + " KB";
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2f MB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2f GB", size / (1024.0 * 1024 * 1024));
    }
}
