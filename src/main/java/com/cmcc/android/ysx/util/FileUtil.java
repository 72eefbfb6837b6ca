/*
 * Storage helpers: whether external storage is mounted, how many whole megabytes are free on it,
 * and saving bytes to a named file in a subfolder of the app's own storage.
 */
package com.cmcc.android.ysx.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free space on external storage, in MB.
     */
    public static long getAvailableExternalMemorySize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Integer division rounds down, so 1.5 MB free reports 1.
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    /**
     * Prepares fileName inside dir under the app's external files dir (files dir without storage),
     * deleting an old file when replace is set and writing data when given. Returns the file's
     * path, or null when the dir can't be made or the write fails.
     */
    public static String saveFile(Context context, String dir, byte[] data, String fileName, boolean replace) {
        // Falls back to the internal files dir both when storage isn't mounted and when
        // getExternalFilesDir returns null.
        File base = checkSDCard() ? context.getExternalFilesDir(null) : null;
        if (base == null) {
            base = context.getFilesDir();
        }
        File folder = new File(base, dir);
        // mkdirs also creates missing parents; returning null here stops before the file is
        // touched.
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, fileName);
        // replace only matters when data is null: with data, FileOutputStream truncates an
        // existing file anyway.
        if (replace && file.exists()) {
            file.delete();
        }
        // With null data nothing is written, so the returned path may name a file that doesn't
        // exist.
        if (data != null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                fos.write(data);
            } catch (IOException e) {
                return null;
            } finally {
                if (fos != null) {
                    try {
                        // A failed close is ignored and the path is still returned.
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return file.getAbsolutePath();
    }
}
