/*
 * Stores string values as files, one file per key, in an ACache folder under the app cache
 * directory. get builds an instance, and its constructor makes sure the folder exists. put writes
 * a key's whole value as UTF-8 and getAsString reads it back; both find the file through newFile,
 * which names it after the key's hashCode. I/O errors are printed and swallowed, so callers only
 * ever see a missing value.
 */
package com.zaltenor.miaosheng.app.utils;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 磁盘上的键值缓存，存在应用缓存目录的 ACache 文件夹里，每个键一个文件。
 */
public class ACache {

    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
        // Creating the folder up front lets put open its file without checking first; the result
        // of mkdirs is ignored.
        mCacheDir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    public void put(String key, String value) {
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates the file, so put always replaces any earlier value for
            // the key.
            out = new FileOutputStream(newFile(key));
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * 没有这个键时返回 null
     */
    public String getAsString(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            // Reads the whole file in one go into a buffer sized from the file length cast to int.
            byte[] data = new byte[(int) file.length()];
            in.readFully(data);
            return new String(data, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    public boolean remove(String key) {
        // Returns false when no file existed for the key.
        return newFile(key).delete();
    }

    public void clear() {
        // listFiles gives null when the folder is missing or unreadable, and clear then does
        // nothing.
        File[] files = mCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File newFile(String key) {
        // Keys with equal hash codes map to the same file and so share one value.
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
