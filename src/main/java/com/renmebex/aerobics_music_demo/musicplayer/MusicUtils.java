/*
 * Static helpers for a music player. They turn a playback position and length in milliseconds into
 * a whole percent, format milliseconds as an h:mm:ss or m:ss label, parse "minutes:seconds" text
 * back into milliseconds, and copy a file's bytes up to a fixed byte cap. The methods share no
 * state.
 */
package com.renmebex.aerobics_music_demo.musicplayer;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class MusicUtils {

    public static int percentOf(long currentSongProgress, long totalSongDuration) {
        final Double percentage = 0.0;

        // Both values are cut to whole seconds before the division. For example, 30500 ms of
        // 120000 ms gives 30 / 120 * 100 = 25. A total under 1000 ms becomes 0 seconds, so the
        // division gives Infinity or NaN, which intValue turns into Integer.MAX_VALUE or 0.
        double percent = ((double) (int) (currentSongProgress / 1000) / (int) (totalSongDuration / 1000)) * 100.0;

        return Double.valueOf(percent).intValue();
    }

    public static String formatDuration(long duration) {
        // For example, 3725000 ms gives 1 hour, 2 minutes and 5 seconds, shown as 1:02:05. 125000
        // ms gives 2:05, because minutes are zero-padded only when an hour part is shown.
        int hours = (int) (duration / (1000 * 60 * 60));
        int minutes = (int) ((duration % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((duration % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        String hoursString = (hours > 0) ? hours + ":" : "";
        String minutesString = (hours > 0 && minutes < 10) ? "0" + minutes : "" + minutes;
        String secondsString = (seconds < 10) ? "0" + seconds : "" + seconds;

        return hoursString + minutesString + ":" + secondsString;
    }

    public final long parseDuration(String trackLength) {
        long duration = 0;
        String[] vars = trackLength.split(":");

        // Only a two-part string is read, so "3:25" gives 205000. Text with one part or three
        // parts returns 0, and a non-numeric part makes Long.valueOf throw NumberFormatException.
        if (vars.length > 0) {
            if (vars.length == 2) {
                duration += Long.valueOf(vars[0].trim()) * 60 * 1000; // Minute
                duration += Long.valueOf(vars[1].trim()) * 1000; // Second
            }
        }
        return duration;
    }

    public static boolean copyFile(String mp3FileName, String fileName) throws IOException {

        boolean isCopied = false;
        int length = 0;
        long copiedLength = 0;
        InputStream in;
        OutputStream out;
        try {

            File file = new File(mp3FileName);

            in = new FileInputStream(file);

            // Create the target file if it does not exist yet
            File newMp3File = new File(fileName);
            if(!newMp3File.exists())
              newMp3File.createNewFile();

            out = new FileOutputStream(newMp3File);

            //transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];

            while((length = in.read(buffer)) >0 )
            {
            	// The running total already includes the chunk just read, so the chunk that brings
            	// it to 443392 or more is not written and the target stays below that count. The
            	// method returns true once both streams are closed. A missing source returns
            	// false, and other IOExceptions propagate to the caller.
            	copiedLength = copiedLength+length;
            	// stop once 443392 bytes have been read
            	if(copiedLength >= 443392L )
            	{
            		Log.d("M-Utils", "file size "+copiedLength+" is copy");
            		break;
            	}
            	else
            	{
            		out.write(buffer, 0, length);	
            	}
                
            }

            //Close the streams
            in.close();
            out.close();
            isCopied = true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return isCopied;

    }

}
