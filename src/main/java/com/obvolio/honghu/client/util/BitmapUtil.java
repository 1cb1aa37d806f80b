/*
 * Offers a lazily created shared instance with helpers to read a file's size, format a byte count
 * in binary units and write a bitmap to disk as JPEG.
 */
package com.obvolio.honghu.client.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * File sizes and saving bitmaps.
 */
public class BitmapUtil {

    private static BitmapUtil instance;

    private BitmapUtil() {
    }

    public static BitmapUtil mInstance() {
        if (instance == null) {
            synchronized (BitmapUtil.class) {
                if (instance == null) {
                    instance = new BitmapUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Size in bytes; 0 when the file does not exist.
     */
    public long getFileSize(File file) {
        if (file == null || !file.isFile()) {
            return 0;
        }
        return file.length();
    }

    /**
     * e.g. 512 gives "512B", 1536 gives "1.50KB".
     */
    public String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Each threshold is a power of 1024 with strict less-than, so 1048576 falls into the MB
        // branch and prints 1.00MB; a negative size prints as bytes.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        } else {
            return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
        }
    }

    /**
     * Writes the bitmap as JPEG, creating the parent folder if needed.
     */
    public void saveBitmapFile(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Quality 90 of 100. Try-with-resources closes the stream even when writing fails. An
        // IOException, including one from a parent folder that could not be created, is only
        // printed.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
