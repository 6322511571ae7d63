package com.renmebex.aerobics_music_demo.database;

/**
 * Static flags shared by the whole process; no instance is needed.
 */
public final class PlayerState {
    /** Music Player is Paused Play */
    public static boolean isPaused = false; 

    /** Music Player is Stopped Play */
    public static boolean isStopped = false;
    
    /** If AIDL service is ready for use */
    public static boolean isReady = true;

}
