package com.renmebex.aerobics_music_demo.database;

/**
 * Static flags shared by the whole process; no instance is needed.
 */
public final class PlayerState {
    /** A download fetches the album info without its tracks. */
    public static boolean albumInfoOnly = false; 

    /** A download fetches one track of the album. */
    public static boolean singleTrack = false;
    
    /** The splash screen waits before it opens the home screen. */
    public static boolean splashDelay = true;

}
