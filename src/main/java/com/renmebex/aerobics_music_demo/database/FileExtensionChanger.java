/*
 * Renames files whose names end with fromExt so that they end with toExt, descending into
 * directories recursively. The result is true whenever sourceLocation exists, even if a rename
 * fails; the results of recursive calls are ignored.
 */
package com.renmebex.aerobics_music_demo.database;

import android.util.Log;

import java.io.File;

public final class FileExtensionChanger {
    public final Boolean changeExtension(final File sourceLocation, final String fromExt, final String toExt) {
        Boolean ret = false;
        try {
            if (sourceLocation.exists()) {
                int sourceLength;
                if (sourceLocation.isDirectory()) {
                    Log.d("ChangeExtension", "Found Directory : " + sourceLocation.getName());
                    final File[] filesDir = sourceLocation.listFiles();
                    // listFiles returns null on an I/O error or when the path is not a directory;
                    // an empty folder gives an empty array and so no log.
                    if (filesDir != null) {
                        for (int i = 0; i < filesDir.length; i++) {
                            this.changeExtension(filesDir[i], fromExt, toExt);
                        }
                    } else {
                        Log.d("Fail-ChangeExtension", "Empty Directory : " + sourceLocation.getName());
                    }
                } else if (sourceLocation.isFile()) {
                    try {
                        if (sourceLocation.getName().endsWith(fromExt)) {
                            // The cut is made at the last dot, not at the length of fromExt. For
                            // example, "song.sof" with ".sof" and ".mp3" cuts at index 4, giving
                            // "song.mp3". A matching name with no dot makes substring throw, which
                            // the catch below logs.
                            sourceLength = sourceLocation.getName().lastIndexOf(".");
                            // The boolean result of renameTo is ignored, so a failed rename still
                            // yields true.
                            sourceLocation.renameTo(new File(String.valueOf(sourceLocation.getParent()) + "/", String.valueOf(sourceLocation.getName().substring(0, sourceLength)) + toExt));
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                        Log.d("Fail-ChangeExtension", String.valueOf(sourceLocation.getName()) + " : Unable to perform Change Extension");
                    }
                }
                // Reached for directories, files and other existing paths alike.
                ret = true;
            } else {
                Log.d("Fail-ChangeExtension", String.valueOf(sourceLocation.getName()) + " does not exists");
                ret = false;
            }
        } catch (final Exception e) {
            e.printStackTrace();
            Log.d("Fail-ChangeExtension", String.valueOf(sourceLocation.getName()) + " : Unable to perform Change Extension");
            ret = false;
        }
        return ret;
    }

}
