package com.renmebex.aerobics_music_demo.database;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

public final class FileUtils {
    public FileUtils() {
    }

    /**
     * Recursively deletes a file or directory.
     */
    public final void deleteRecursive(final File fileOrDirectory) {

        // Children are removed first because File.delete fails on a non-empty directory. A failed
        // delete is only logged.
        if (fileOrDirectory.isDirectory()) {
            for (final File child : fileOrDirectory.listFiles()) {
                this.deleteRecursive(child);
            }
        }

        if (fileOrDirectory.delete()) {
            Log.d("Files - deleteRecursive()", fileOrDirectory.getName() + " Deleted");
        } else {
            Log.d("Files - deleteRecursive()", fileOrDirectory.getName() + " Not Deleted");

        }
    }

    /**
     * Checks if a .sof or .mp3 file with the given name exists in baseDir.
     */
    public static boolean hasMediaFile(final String fileName, final File baseDir) {
        // True if either fileName.sof or fileName.mp3 exists in baseDir; the name is given without
        // extension. Errors are logged, not thrown.
        boolean exists = false;
        try {

            final File sofFile = new File(baseDir, String.valueOf(fileName) + ".sof");
            final File mp3File = new File(baseDir, String.valueOf(fileName) + ".mp3");

            if (sofFile.exists()) {
                exists = true;
            }

            if (mp3File.exists()) {
                exists = true;
            }

        } catch (Exception e) {
            Log.d("Files-Helper Class", e.getMessage());

        }

        return exists;
    }

    /**
     * Checks if a volume containing external storage is available with read/write access.
     * @return boolean which specifies whether volume containing external storage is available with
     * read/write access
     */
    public static boolean isSdCardMounted() {
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
        final boolean readableSd = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        return readableSd;
    }

    /**
     * Checks if Media Scanner Service is available
     * @return boolean which specifies whether ready to read external storage or not
     */
    public static boolean isMediaScannerReady(final Context context) {
        // Ready means the scanner URI returns a row with a non-null volume; a null cursor or no
        // row gives false.
        final Cursor cursor = context.getContentResolver().query(MediaStore.getMediaScannerUri(), new String[] { MediaStore.MEDIA_SCANNER_VOLUME }, // Columns to return
                                                                                 null, // No selection
                                                                                 null, // No selection arguments
                                                                                 null // Default sort order
                                                                                 );
        if (cursor != null) {
            if (!cursor.moveToFirst() || cursor.getString(cursor.getColumnIndex(MediaStore.MEDIA_SCANNER_VOLUME)) == null) {
                cursor.close();
                return false;
            }
            cursor.close();
            return true;
        }
        return false;
    }

}
