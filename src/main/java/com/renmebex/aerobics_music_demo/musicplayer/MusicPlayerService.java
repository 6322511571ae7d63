package com.renmebex.aerobics_music_demo.musicplayer;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.renmebex.aerobics_music_demo.ChapterListActivity;
import com.renmebex.aerobics_music_demo.R;
import com.renmebex.aerobics_music_demo.download.ChapterRecord;
import com.renmebex.aerobics_music_demo.download.DownloadItemHolder;
import com.renmebex.aerobics_music_demo.database.AudioBookDbHelper;
import com.renmebex.aerobics_music_demo.database.FileUtils;
import com.renmebex.aerobics_music_demo.database.PlayerNotifier;
import com.renmebex.aerobics_music_demo.receivers.HeadsetPlugReceiver;
import com.renmebex.aerobics_music_demo.receivers.PhoneStateReceiver;

import java.io.File;
import java.io.IOException;

/**
 * Bound playback service. The playing flag means a track was started and not stopped; trackReady
 * means a data source was prepared.
 */
public class MusicPlayerService extends Service implements OnCompletionListener, OnSeekCompleteListener {

	/**
	 * These are static, so a new service instance sees the playlist left by an earlier one.
	 * currentIndex is set to null whenever the playlist is cleared; readers guard on
	 * playlistReady.
	 */
	static DownloadItemHolder[] playlist;
	static boolean playlistReady = false;
	static Integer currentIndex = 0;
	ChapterRecord[] chapters;
	ChapterRecord currentChapter;
	String playlistName;

	MediaPlayer mediaPlayer;
	AudioBookDbHelper chapterStore;

	/**
	 * Millisecond positions. A positive bookmarkPosition makes playChapter seek there.
	 * highlightPosition only changes the notification label, and only when bookmarkPosition is
	 * also positive.
	 */
	long bookmarkPosition = 0;
	long highlightPosition = 0;

	private FileUtils storage;
	private MusicPlayerActivity playerUi;
	private boolean storageAvailable;

	boolean trackReady;
	boolean playing;
	boolean muted = false;
	/**
	 * 0 advances on completion and stops after the last chapter. 1 wraps around in both
	 * directions. Any other value (2) replays the current chapter.
	 */
	int repeatMode = 0;
	
	private BroadcastReceiver phoneStateReceiver = new PhoneStateReceiver();
	private BroadcastReceiver headsetReceiver = new HeadsetPlugReceiver();
	
	private boolean pauseAudioExtra = false;
	boolean pausedByUser = false;
	boolean skippingBackward = false;
	/** Set when a skip over a missing file wraps around; a second wrap finds no file to play. */
	boolean wrappedPastEnd = false;
	PlayerNotifier notifier;

	/**
	 * Constructor to initialize varieties of variables
	 */
	public MusicPlayerService() {
		super();
		trackReady = false;
		playing = false;
		storage = new FileUtils();
		mediaPlayer = new MediaPlayer();
		playerUi = new MusicPlayerActivity();
		chapterStore = new AudioBookDbHelper(this);
	}

	/**
	 * onBind = connection established with the new instance
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** 
	 * connects an application to a service
	 */
	@Override
	public boolean bindService(Intent intent, ServiceConnection conn, int flags) {
		return super.bindService(intent, conn, flags);
	}

	/**
	 *  This Service will maintain the Binding between different states of Music Player's functions.
	 */
	private final MusicPlayerInterface.Stub binder = new MusicPlayerInterface.Stub() {
		/**
		 * this will return the play back information.
		 */
		@Override
		public final String[] getPlaybackInfo() throws RemoteException {
			try {
				if (playlistReady) {
					// Order is index, chapter name, playlist name, bookmark, highlight, file size,
					// all as strings. Any exception while reading them returns null.
					return new String[] { "" + currentIndex,
							playlist[currentIndex].item.chapterName,
							playlistName, "" + bookmarkPosition,
							"" + highlightPosition,
							"" + playlist[currentIndex].item.appVersion };
				}
			} catch (Exception e) {
				Log.d("Music Player Service", "EXCEPTION : " + e);
				return null;
			}
			return null;
		}

		/**
		 * this will return the name of the recently loaded / displayed chapter
		 */
		@Override
		public final String getChapterName() throws RemoteException {
			try {
				if (playlistReady) {
					return playlist[currentIndex].item.chapterName;
				}
			} catch (Exception e) {
				Log.d("Music Player Service", "EXCEPTION : " + e);
			}
			return null;
		}

		@Override
		public final int getBookmarkPosition() throws RemoteException {
			return (int) bookmarkPosition;
		}

		/**
		 *  this will return the last saved playing position of a highlighted section or stopping point in a chapter.
		 */
		@Override
		public final int getHighlightPosition() throws RemoteException {
			return (int) highlightPosition;
		}

		/**
		 *  Loads a new play list when called.
		 *  returns true if successful; otherwise false.
		 */
		@Override
		public final boolean loadPlaylist(String bookName, String chapter, long bookmark, long highlight) throws RemoteException {
			try {
				// Either position being positive selects single-chapter mode. The chapter is
				// looked up by name, and the playlist holds only that chapter at index 0.
				if (bookmark > 0 || highlight > 0) {
					// This is bookmark Mode
					ChapterRecord selectedChapter = chapterStore.getChapterByName(chapter);
					if (selectedChapter != null) { // BookMark/HighLight Mode
						// This is bookmark mode. Creating Playlist with only
						// one Chapter
						playlist = new DownloadItemHolder[1];
						playlist[0] = new DownloadItemHolder(selectedChapter);
						currentIndex = 0;
						Log.d("Music Player Service", "Got playlist:" + playlist[0].item.chapterName + "...." + playlist[playlist.length - 1].item.chapterName);
						playlistReady = true;
					} else {
						playlistReady = false;
					}
				} else {
					// Full playlist mode. currentIndex becomes the last chapter whose name matches
					// ignoring case; for example "Ch2" against ["ch1", "CH2"] gives 1. If nothing
					// matches, currentIndex keeps its previous value.
					chapters = chapterStore.getChapters(bookName);
					// Not a bookmark request: positions start from the beginning
					bookmark = 0;
					highlight = 0;
					if (chapters != null && chapters.length > 0) {
						playlist = new DownloadItemHolder[chapters.length];
						for (int i = 0; i < chapters.length; i++) {
							playlist[i] = new DownloadItemHolder(chapters[i]);
							if (chapter.equalsIgnoreCase(chapters[i].chapterName)) {
								currentIndex = i;
							}
						}
						Log.d("Music Player Service", "Got playlist:" + playlist[0].item.chapterName + "...." + playlist[playlist.length - 1].item.chapterName);
						playlistReady = true;
					} else {
						playlistReady = false;
					}
				}
			} catch (Exception e) {
				Log.d("Music Player Service", "Error : " + e.getMessage());
				playlistReady = false;
			}
			// The name and positions are stored even when loading failed. Later calls then report
			// this playlist's name with playlistReady false.
			playlistName = bookName;
			bookmarkPosition = bookmark; // Check For Bookmark. If Bookmark is
											// present , then Send The Bookmark
											// Pos to this variable
			highlightPosition = highlight; // Check For Highlight. If Highlight
											// is present , then Send The
											// Highlight Pos to this variable

			return playlistReady;
		}

		@Override
		public final boolean isPlaying() throws RemoteException {
			boolean isPlaying = false;
			try {
				isPlaying = mediaPlayer.isPlaying();
			} catch (Exception e) {
				Log.d("Music Player Service", "EXCEPTION: " + e.getMessage());
			}
			return isPlaying;
		}

		/**
		 *  Resumes playing from the current position when called.
		 *  returns  true if successful; otherwise false.
		 */
		@Override
		public final boolean resume() throws RemoteException {
			boolean resumed = false;
			try {
				if (!mediaPlayer.isPlaying()) {
					if (playlistReady && playing) {
						int position = mediaPlayer.getCurrentPosition();
						// At the very end of the last track, starting again would complete at
						// once, so only a toast is shown.
						if (currentIndex == (playlist.length - 1) && position == mediaPlayer.getDuration()) {
							Toast.makeText(getApplicationContext(), "Last Track", Toast.LENGTH_SHORT).show();
						} else {
							mediaPlayer.seekTo(position);
							mediaPlayer.start();
							pausedByUser = false;
							resumed = true;
						}
					} else if (playlistReady) {
						playChapter(currentIndex);
						pausedByUser = false;
						resumed = playing;
					}
				}
			} catch (Exception e) {
				Log.d("Music Player Service","1 Unexpected Error : " + e.getMessage());
			}
			return resumed;
		}

		@Override
		public final void playChapterAt(int index) throws RemoteException {
			if (playlistReady) {
				playChapter(index);
			} else {
				Toast.makeText(getApplicationContext(),"Error occured while loading playlist, Please try again.", Toast.LENGTH_SHORT).show();
			}
		}

		 /**
		  *  Pauses playing when invoked.
		  */
		 
		@Override
		public final void pause() throws RemoteException {
			mediaPlayer.pause();
			pausedByUser = true;
		}

		@Override
		public final void previousChapter() throws RemoteException {
			// Tells playChapter to skip missing files towards the start of the list.
			skippingBackward = true;
			if (currentIndex > 0) {
				playChapter(currentIndex - 1);
				 Log.d("Success", "Playing previous Chapter... Index no : "+currentIndex);
			} else {
				// At index 0 only repeat mode 1 wraps to the last chapter.
				if (repeatMode == 1) {
					playChapter(playlist.length - 1);
				} else {
					Toast.makeText(getApplicationContext(), "First Track",Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public final void nextChapter() throws RemoteException {
			skippingBackward = false;
			if (currentIndex < (playlist.length - 1)) {
				playChapter(currentIndex + 1);
				Log.d("Success", "Playing next Chapter... Index no : " + currentIndex);
			} else {
				if (repeatMode == 1) {
					playChapter(0);
				} else {
					Toast.makeText(getApplicationContext(), "Last Track",Toast.LENGTH_SHORT).show();
				}
			}
		}

		/**
		 *  Gets the length of the current chapter / playlist.
		 *  Returns the duration of the current playing track.
		 */
		@Override
		public final long getDuration() throws RemoteException {
			try {
				// Duration is only read after a track was started or prepared; otherwise 0 is
				// returned.
				if (playing) {
					return mediaPlayer.getDuration();
				} else {
					if (playlistReady && trackReady) {
						return mediaPlayer.getDuration();
					}
				}
			} catch (Exception e) {
				Log.d("Music Player Service", "*** Unexpected Error : " + e.getMessage());
			}
			return 0;
		}

		@Override
		public final long getPosition() throws RemoteException {
			if (playing) {
				return mediaPlayer.getCurrentPosition();
			} else {
				return 0;
			}
		}

		@Override
		public final void seekTo(int milliSecond) throws RemoteException {
			if (playing) {
				mediaPlayer.seekTo(milliSecond);
			}
		}

		@Override
		public final void stop() throws RemoteException {
			// The notification is cancelled even when nothing is playing. The playing flag is
			// cleared only if the player was actually playing.
			notifier.cancelNotification();
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop(); // now you can start with new data source by
									// calling prepare()
				playing = false;
				Log.d("Music Player Service", "Music Player Stopped");
			}
		}

		/**
		 *  Gets the current state of the player.
		 *  returns true, if playlist is already loaded, otherwise false.
		 */
		@Override
		public final boolean isPlaylistLoaded() throws RemoteException {
			return playlistReady;
		}

		@Override
		public final boolean playBookmark( String bookName, String chapter,
				int milliSecond) throws RemoteException {
			Boolean bookmarkSucces = false;

			// With no playlist ready, playChapter only toasts and clears playing, so this branch
			// returns false.
			if (!playlistReady) {
				// Requested Bookmark is not inside this playlist. so, first
				// load the specified playlist, then play that bookmark
				playChapter(0);
				bookmarkSucces = playing;
			} else if (bookName.equalsIgnoreCase(playlistName)) {
				// If Book is Same, Compare that chapter is same or not
				if (currentChapter != null && chapter.equals(currentChapter.chapterName.toString())) {
					//Requested BookMark inside this BOOK and this chapter.
					playChapter(currentIndex);
					if (!mediaPlayer.isPlaying()) {
						mediaPlayer.start();
					}
					mediaPlayer.seekTo(milliSecond);
					Toast.makeText(getApplicationContext(),"Playing Bookmark : " + currentChapter.chapterName,Toast.LENGTH_SHORT).show();
					bookmarkSucces = true;
				} else {
					// Requested BookMark inside this BOOK but on another
					// chapter. so play that chapter.
					for (int i = 0; i < playlist.length; i++) {
						if (chapter.equals(playlist[i].item.chapterName)) {
							// Bookmark Located. setting music player's
							// cursor to that position
							playChapter(i);
							if (playing) {
								Toast.makeText(getApplicationContext(),"Playing Bookmark : " + playlist[i].item.chapterName,Toast.LENGTH_SHORT).show();
								bookmarkSucces = true;
							}
							break;
						}
					}
				}
			} else {
				// Requested Bookmark is not inside this playlist. so, first
				// load the specified playlist, then play that bookmark
				// Playing the first song of this playlist(Selected Book)
				playChapter(0);
				if (playing) {
					Toast.makeText(getApplicationContext(),"Playing Bookmark : " + playlist[currentIndex].item.chapterName,Toast.LENGTH_SHORT).show();
					bookmarkSucces = true;
				}
			}
			return bookmarkSucces;
		}

		/**
		 *  Adds a Bookmark to the player.
		 */
		@Override
		public final boolean addBookmark(int milliSecond, int selectedChapterIndex)
				throws RemoteException {
			boolean success = false;
			// Only allowed while a track has been started. Duplicates are detected by chapter id
			// plus millisecond.
			if (playlistReady && playing) {
				if (chapterStore.hasBookmark(
						playlist[selectedChapterIndex].item.chapterId,
						Integer.valueOf(milliSecond))) {
					Toast.makeText(getApplicationContext(),
							"This bookmark already exists.", Toast.LENGTH_SHORT)
							.show();
					success = false;
				} else {
					success = chapterStore.insertBookmark(
							playlist[selectedChapterIndex].item.chapterId,
							Integer.valueOf(milliSecond),
							playlist[selectedChapterIndex].item.chapterName,
							playlist[selectedChapterIndex].item.bookId,
							playlist[selectedChapterIndex].item.appVersion);
				}
			}
			return success;
		}

		/**
		 *  Clear the current playlist.
		 */
		 
		@Override
		public final void clearPlaylist() throws RemoteException {
			playlist = null;
			playing = false;
			currentChapter = null;
			playlistName = null;
			currentIndex = null;
			playlistReady = false;
			// The notification is removed before the service stops itself.
			stopForeground(true);
			stopSelf();
		}

		@Override
		public final int getCurrentIndex() throws RemoteException {
			return playlistReady ? currentIndex : -1;
		}

		@Override
		public final int getCurrentChapterId() throws RemoteException {
			// Requiring playing ensures currentChapter was set by playChapter.
			return playlistReady && playing ? currentChapter.chapterId : -1;
		}

		/**
		 *  Gets the status of current track.
		 * returns if audio is playing, otherwise false.
		 */
		@Override
		public final boolean isTrackActive() throws RemoteException {
			return playing;
		}

		@Override
		public final boolean addHighlight(long startPosition, long stopPosition,
				int index) {
			boolean highlightsucces = false;
			try {
				if (playlistReady && playing) {
					highlightsucces = chapterStore.insertHighlight(playlist[index].item.chapterId, playlist[index].item.bookId, startPosition, stopPosition,playlist[index].item.appVersion);
				}
			} catch (Exception e) {
				Log.d("Music Player Service", "EXCEPTION : " + e.getMessage());
			}
			return highlightsucces;
		}

		@Override
		public final String getChapterInfo() throws RemoteException {
			try {
				if (playlistReady) {
					return playlist[currentIndex].item.chapterInfo;
				}
			} catch (Exception e) {
				Log.d("Music Player Service", "EXCEPTION : " + e);
			}
			return null;
		}

		/**
		 *  Sets the muted flag.
		 */
		 
		@Override
		public final void setMuted(boolean silent) throws RemoteException {
			muted = silent;
		}

		@Override
		public final boolean isMuted() throws RemoteException {
			return muted;
		}

		/**
		 *  Applies the current stream volume to the player.
		 */
		@Override
		public final void applyVolume() throws RemoteException {
			mediaPlayer.setVolume(getCurrentVolume(), getCurrentVolume());
		}

		@Override
		public final int getRepeatMode() throws RemoteException {
			return repeatMode;
		}

		@Override
		public final void toggleRepeatOne() throws RemoteException {
			// just a flag to Indicate how to play the next track upon complete
			if (repeatMode == 0) {
				repeatMode = 2;
			} else if (repeatMode == 2) {
				repeatMode = 0;
			} else if (repeatMode == 1) {
				repeatMode = 0;
			}
		}

		/**
		 *  Cycles through the repeat options.
		 */
		 
		@Override
		public final void cycleRepeatMode() throws RemoteException {
			// just a flag to Indicate how to play the next track upon complete
			if (repeatMode == 0) {
				repeatMode = 1;
			} else if (repeatMode == 1) {
				repeatMode = 2;
			} else if (repeatMode == 2) {
				repeatMode = 0;
			}
		}

		@Override
		public final String getChapterPath() throws RemoteException {
			 String path = null;

			 // This path must match the one built in playChapter. It returns null when nothing is
			 // there. A directory at that path is deleted and the player is marked stopped.
			 File file = getExternalFilesDir(".system data/SO/android/secured/"+ playlistName + "/" + currentChapter.fileName + ".sof");

			 if (file.exists()) {
					 if (file.isDirectory()) {// A directory where the chapter file should be is removed
						 Toast.makeText(getApplicationContext(),"Track file missing. Please use 'UPDATE' option in 'DOWNLOAD' Menu to download it.", Toast.LENGTH_LONG).show();
						 Log.d("Music Player Service","Buggy File(Directory) Found And Cleaned: " + file.getAbsolutePath());
						 file.delete();
						 playing = false;
						 trackReady = false;
					 } else {
							path = file.getAbsolutePath();
					 }
			 }
			 return path;
		}
	};
	
	
	@Override
	public void onCreate(){
		super.onCreate();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		
		//phonecall setup
		registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		registerReceiver(phoneStateReceiver, new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL));
		registerReceiver(phoneStateReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));
         
		notifier = new PlayerNotifier(this);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
            // A null intent throws here and is swallowed by the catch below, so nothing else runs.
            pauseAudioExtra = intent.getBooleanExtra("pauseAudio", false);
            String caller = intent.getStringExtra("calledFrom");
		    // Calls from the two receivers never promote the service to foreground; every other
		    // start does, using the notifier's id.
		    if(!"PhoneStateReceiver".equalsIgnoreCase(caller) && !"HeadPhoneIntentReceive".equalsIgnoreCase(caller)){
                Notification notification = notifier.buildNotification(getResources().getString(R.string.app_label));
                int notificationId = notifier.notificationId;
                startForeground(notificationId, notification);
            }else{
                if(playlistReady && playing){
                	// Pause the player
                	if(pauseAudioExtra){
                		mediaPlayer.pause();
                		if("HeadPhoneIntentReceive".equalsIgnoreCase(caller)){
                			MusicPlayerActivity.playButton.setImageResource(R.drawable.btn_play_xml);
                		}
                		if(!pausedByUser){
			            	pausedByUser = false;
			            }
                	}else{
                		if(mediaPlayer.isPlaying()){
                			mediaPlayer.pause();
                			if(!pausedByUser){
		            			pausedByUser = false;
		            		}
                		}else{
                			// Resumes only if the user had not paused, so a receiver event does
                			// not override a manual pause.
                			if(!pausedByUser && playlistReady && playing){
	        					int position = mediaPlayer.getCurrentPosition();
	                			mediaPlayer.seekTo(position);
	                			mediaPlayer.start();
                			}
        				}
                	}
               }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 *  Service method will be called at the end of the service
	 */
	@Override
	public void onDestroy() {
		// Foreground, receivers and the player are released before super.onDestroy.
		stopForeground(true);
		unregisterReceiver(headsetReceiver);
		unregisterReceiver(phoneStateReceiver);
		mediaPlayer.release();
		super.onDestroy();
		System.gc();
	}

	/**
	 *  Called when it is done with  unbind method.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * Callback method :- This is called when a chapter/audio track is completed
	 */
	@Override
	public void onCompletion(MediaPlayer player) {
		Log.d("Music Player Service", "TRACK COMPLETED");
		// Storage is checked on every completion. If it is unmounted, all playlist state is
		// cleared, as clearPlaylist does, and the service stops.
		storageAvailable = storage.isSdCardMounted();
		if (storageAvailable) {
			// Mode 0 does nothing after the last chapter, so playback simply ends.
			if (repeatMode == 0) {
				if (currentIndex < (playlist.length - 1)) {
					try {
						playChapter(currentIndex + 1);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					playerUi.refreshUi();
					if (ChapterListActivity.chapterAdapter != null) { 
						ChapterListActivity.chapterAdapter.notifyDataSetChanged();
					}
					Log.d("Music Player Service", "Playing next chapter... Index no : " + currentIndex);
				}
			} else if (repeatMode == 1) { // Repeat Mode
				if (currentIndex < (playlist.length - 1)) {// if Chapter in
															// Between
					currentIndex = currentIndex + 1; // Then just play the next
														// Chapter
				} else {// Last Chapter
					currentIndex = 0;// So Start it From Index 0
				}
				try {
					playChapter(currentIndex);
					playerUi.refreshUi();
					if (ChapterListActivity.chapterAdapter != null) {
						ChapterListActivity.chapterAdapter.notifyDataSetChanged();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				try {
					playChapter(currentIndex);
					playerUi.refreshUi();
					if (ChapterListActivity.chapterAdapter != null) {
						ChapterListActivity.chapterAdapter.notifyDataSetChanged();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} else {
			Toast.makeText(getApplicationContext(),"Cannot Read From External Storage, Stopping Audiobook Player.",Toast.LENGTH_SHORT).show();
			Log.d("Music Player Service","Exiting Media Player : Problem with External Storage");
			if (player.isPlaying()) {
				player.stop(); // now you can start with new data source by
									// calling prepare()
				playing = false;
				Log.d("Music Player Service", "Music Player Stopped");
			}
			playlist = null;
			playing = false;
			currentChapter = null;
			playlistName = null;
			currentIndex = null;
			playlistReady = false;
			stopSelf();
		}
	}

	/**
	 * plays the audio track referred by trackindex number from the chapters of
	 * the book list
	 */
	public final void playChapter(int trackIndex) throws RemoteException {
		try {
			storageAvailable = storage.isSdCardMounted();
			if (storageAvailable) {
				// Before Playing Chapter;Stop Already Playing Chapters
				if (mediaPlayer.isPlaying()) {
					Log.d("Music Player Service", "PLAYING");
					mediaPlayer.stop();
				}

				if (playlistReady) {
					// Setting Seekbar Max Lenght
					playerUi.setChapterLength(playlist[trackIndex].item.appVersion);
					// currentIndex is set before the file check, so a skip past a missing file
					// counts from the requested index, not from the one that was playing.
					currentIndex = trackIndex;
					Log.d("Music Player Service - platAudio()","playing chapter index : " + trackIndex);

					currentChapter = playlist[trackIndex].item;

                    File file = getExternalFilesDir(".system data/SO/android/secured/"+ playlistName + "/" + currentChapter.fileName + ".sof");

					if (file.exists()) {
						if (file.isDirectory()) {// A directory where the chapter file should be:
											     //in this condition, it will delete the file directory and proceed as if no file is detected.
							Log.d("Music Player Service","Buggy File(Directory) Found And Cleaned: " + file.getAbsolutePath());
							file.delete();
							playing = false;
							trackReady = false;
							//Check if the Previous or Next Chapters are Available or not
							if(skippingBackward){
								if (currentIndex > 0) {
									//Play Previous Chapter
									playChapter(currentIndex - 1);
									Log.d("Success", "Playing previous Chapter... Index no : "+currentIndex);
								} else {
									if (repeatMode == 1 && !wrappedPastEnd) {
										wrappedPastEnd = true;
										playChapter(playlist.length - 1); //Play the last Track For Repeat ALL player
									} else {
										wrappedPastEnd = false;
										Toast.makeText(getApplicationContext(),"Track file missing. Please use 'UPDATE' option in 'DOWNLOAD' Menu to download it.",Toast.LENGTH_LONG).show();
									}
								}
							}else{
								if (currentIndex < (playlist.length - 1)) {
									//Play Next Chapter
									currentIndex = currentIndex + 1;
									playChapter(currentIndex);
								}else{
									if (repeatMode == 1 && !wrappedPastEnd) {
										wrappedPastEnd = true;
										playChapter(0); //Play the first Track For Repeat ALL player
									} else {
										wrappedPastEnd = false;
										Toast.makeText(getApplicationContext(),"Track file missing. Please use 'UPDATE' option in 'DOWNLOAD' Menu to download it.",Toast.LENGTH_LONG).show();
									}
								}
							}
						} else {
							Log.d("Music Player Service","Found valid file : " + file.getAbsolutePath());
							// The player may be stopped or completed here; reset returns it to the
							// idle state that setDataSource needs. prepare runs synchronously, so
							// getDuration is valid right after it.
							mediaPlayer.reset();
							mediaPlayer.setDataSource(file.getAbsolutePath());
							Log.d("Music Player Service", "Success : Set data source");
							mediaPlayer.prepare();
							playerUi.refreshUi();
							Log.d("Music Player Service", "Music Player Prepared");
							
							// The seek happens before start, so playback begins at the bookmark.
							// onSeekComplete retries if the seek lands too early.
							if(bookmarkPosition>0 ){
								if(highlightPosition>0){
									notifier.showPlayingNotification(currentChapter.chapterName+" - HighLight", playlistName);
								}else{
									notifier.showPlayingNotification(currentChapter.chapterName+" - Bookmark", playlistName);
								}
								  // Seek To BookMark Position.
		                          //Setting Chapter specific BookMark Position as the seeker location. From bookMark section
								mediaPlayer.seekTo((int) bookmarkPosition);
								Log.d("Music Player Service","Bokmark mode --> Starting Chapter from position : "+ bookmarkPosition);
							} else{
								notifier.showPlayingNotification(currentChapter.chapterName, playlistName);
							}
							mediaPlayer.start();
							// skippingBackward is cleared only once a track has actually started,
							// so a chain of skips over several missing files keeps one direction.
							skippingBackward = false;
							wrappedPastEnd = false;
							Log.d("Music Player Service", "Music Player Started");
							playing = true;
							trackReady = true;
							// Volume is reapplied here because onSeekComplete mutes the player
							// while a seek falls short.
							mediaPlayer.setVolume(getCurrentVolume(),getCurrentVolume()); 
						}
					} else {
						Log.d("Music Player Service","File Not Found : " + file.getAbsolutePath());
						playing = false;
						trackReady = false;
						//Check if the Previous or Next Chapters are Available or not
						if(skippingBackward){
							if (currentIndex > 0) {
								//Play Previous Chapter
								playChapter(currentIndex - 1);
								Log.d("Success", "Playing previous Chapter... Index no : "+currentIndex);
							} else {
								if (repeatMode == 1 && !wrappedPastEnd) {
									wrappedPastEnd = true;
									playChapter(playlist.length - 1); //Play the last Track For Repeat ALL player
								} else {
									wrappedPastEnd = false;
									Toast.makeText(getApplicationContext(),"Track file missing. Please use 'UPDATE' option in 'DOWNLOAD' Menu to download it.",Toast.LENGTH_LONG).show();
								}
							}
						}else{
							if (currentIndex < (playlist.length - 1)) {
								//Play Next Chapter
								currentIndex = currentIndex + 1;
								playChapter(currentIndex);
							}else{
								if (repeatMode == 1 && !wrappedPastEnd) {
									wrappedPastEnd = true;
									playChapter(0); //Play the first Track For Repeat ALL player
								} else {
									wrappedPastEnd = false;
									Toast.makeText(getApplicationContext(),"Track file missing. Please use 'UPDATE' option in 'DOWNLOAD' Menu to download it.",Toast.LENGTH_LONG).show();
								}
							}
						}
					}
				} else {
					Toast.makeText(getApplicationContext(),	"Playlist is not ready.", Toast.LENGTH_SHORT).show();
					playing = false;
				}
			} else {
				Toast.makeText(getApplicationContext(),"Cannot Read From External Storage, Stopping Audiobook Player.",Toast.LENGTH_SHORT).show();
				Log.d("Music Player Service","Exiting Media Player : Problem with External Storage");
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop(); // now you can start with new data source
										// by calling prepare()
					playing = false;
					Log.d("Music Player Service", "Music Player Stopped");
				}
				// Same reset as on storage loss in onCompletion; playlistReady becomes false, so
				// later calls are refused.
				playlist = null;
				playing = false;
				currentChapter = null;
				playlistName = null;
				currentIndex = null;
				playlistReady = false;
				stopSelf();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.d("Error 1", "" + e.getMessage());
		} catch (IllegalStateException e) {
			Log.d("Error 2", "" + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.d("Error 3", "" + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			Log.d("Error ", "" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Callback function haling the results for Bookmark Position
	 */
	@Override
	public void onSeekComplete(MediaPlayer mediaPlayer) {
		// Worked example: bookmark 10000 and position 9850 gives 9800 > 9850, false, so the volume
		// is restored. Position 9700 gives true, so the player stays muted and seeks again.
		Log.d("Music Player Service","Trying to Seek at-->" + bookmarkPosition+ "  Current position-->"+ mediaPlayer.getCurrentPosition());
		// 200 msec tolerance. Because Some Broken Media is Difficult to Seek To
		// The Exact Position.
		//getCurrentPosition() may be inaccurate for some media files.
		if ((bookmarkPosition - 200) > mediaPlayer.getCurrentPosition()) { //This If Block Need To Be Tested. ### It might Loop whole Time.
			mediaPlayer.setVolume(0.0f, 0.0f);
			mediaPlayer.seekTo((int) bookmarkPosition);
			Log.d("Music Player Service","Seeked. current pos : "+ mediaPlayer.getCurrentPosition());
		} else {
			mediaPlayer.setVolume(getCurrentVolume(),getCurrentVolume());
		}
	}

	/**
	 * Gets the current volume being set.
	 * @return the current volume
	 */
	private float getCurrentVolume() {
		// Returns 0 if the AudioManager lookup fails.
		float volume = 0;
		try {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			Log.d("Music Player Service","Current volume---" + volume);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return volume;
	}
}
