package com.renmebex.aerobics_music_demo;

import android.app.Application;

import com.parse.Parse;

/**
 * Initialises Parse once per process, so the push receiver can hand pushes to the library.
 */
public class AudioAlbumApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Parse.initialize(this, getString(R.string.parse_application_id), getString(R.string.parse_client_key));
	}
}
