/*
 * Streams a zip archive out of the app's assets and writes each entry under an output folder,
 * rebuilding its folder tree. Entries are read one at a time from a ZipInputStream. Directory
 * entries become folders, and file entries are copied through a single shared 8 KB buffer. The
 * entry and archive streams are closed even when a write throws, and the exception then reaches
 * the caller.
 */
package com.example.carson_ho.webview_demo.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip from the app's assets.
 */
public class ZipUtil {
    private static final String TAG = "ZipUtil";

    /**
     * Unpacks the asset zipName, folders and files, into outputDir (created as needed).
     */
    public static void UnZipAssetsFolder(Context context, String zipName, String outputDir, Activity activity) throws Exception {
        File outDir = new File(outputDir);
        // Opening the asset throws if zipName does not exist; that happens before the try, when
        // there is nothing to close yet.
        ZipInputStream zip = new ZipInputStream(context.getAssets().open(zipName));
        try {
            byte[] buf = new byte[8192];
            ZipEntry entry;
            // getNextEntry returns null at the end of the archive, while the read loop below stops
            // at -1 at the end of the current entry.
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parent folders are made for each file because an archive may list a file
                    // without a directory entry before it.
                    File parent = file.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    // FileOutputStream replaces an existing file of the same name.
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        int n;
                        while ((n = zip.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                }
                zip.closeEntry();
            }
        } finally {
            zip.close();
        }
        Log.e(TAG, "解压完成：" + zipName + " -> " + outputDir);
    }
}
