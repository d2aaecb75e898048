package com.ixvavel.sixninexiu.common.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Where the app keeps the update packages it downloads: &lt;external storage&gt;/nineshow/apk/NAME.apk.
 */
public class ApkFileUtil {

    /** The package being downloaded, made by createApkFile. */
    public static File apkFile;
    /** Whether external storage could take the package, checked by createApkFile. */
    public static boolean hasSdCard;

    public static String getApkPath(String fileName) {
        return new File(new File(Environment.getExternalStorageDirectory(), "nineshow/apk"), fileName + ".apk").getAbsolutePath();
    }

    public static void createApkFile(String fileName) {
        // Only writable storage counts; a read-only mount gives false.
        hasSdCard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (!hasSdCard) {
            return;
        }
        apkFile = new File(getApkPath(fileName));
        // If the folders can't be made, createNewFile throws and hasSdCard turns false.
        apkFile.getParentFile().mkdirs();
        try {
            // An existing file is left as it is; createNewFile only makes a missing one.
            apkFile.createNewFile();
        } catch (IOException e) {
            hasSdCard = false;
        }
    }
}
