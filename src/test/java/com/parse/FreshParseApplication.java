package com.parse;

import com.renmebex.aerobics_music_demo.AudioAlbumApplication;

/**
 * The app's own Application for tests. Robolectric makes a new Application for every test in one
 * process, while Parse keeps its set-up state in statics, so that state is dropped first.
 */
public class FreshParseApplication extends AudioAlbumApplication {
    @Override
    public void onCreate() {
        Parse.eventuallyQueue = null;
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
        super.onCreate();
    }
}
