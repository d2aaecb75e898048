package com.ixvavel.sixninexiu.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files behind the Uris that pickers hand back.
 */
public class ApkFileUtils {

    /**
     * A readable path for a picked file: the path of a file Uri, the media store's path of a
     * content Uri, or else a copy of its content in the cache; "" when it can't be read.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // A file Uri's path is returned without checking that it can be read.
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        // A null cursor is allowed here; it is simply not closed.
        try (Cursor cursor = resolver.query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            // The media store's path is used only when it names a readable file; otherwise the
            // content is copied.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null
                    && new File(cursor.getString(0)).canRead()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // no such column (a document Uri): read the content instead
        }
        // Each copy gets a time-based name and is not removed here, so every pick leaves a file in
        // the cache.
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (Exception e) {
            return "";
        }
    }
}
