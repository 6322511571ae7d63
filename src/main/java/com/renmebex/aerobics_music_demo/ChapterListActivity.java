/*
 * Shows the chapters of one audiobook as a list, and sends a tap either to the player or to a
 * download prompt. The appVersion extra picks the book. onCreate reads the intent extras and loads
 * chapter records from AudioBookDbHelper: only pending ones when the caller is
 * DownloadManagerActivity, all of them otherwise. It copies them into chapterItems and binds them
 * through the static chapterAdapter. A tap on a chapter with a non-zero stored status asks the
 * shared player service to build a playlist and opens MusicPlayerActivity; a zero status opens
 * showDownloadDialog, which stores the chosen chapter in the static selectedChapter for
 * getSelectedChapter to hand out. The options menu adds shortcuts to other screens and a delete
 * action that wipes the book's files and database rows.
 */
package com.renmebex.aerobics_music_demo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renmebex.aerobics_music_demo.adapter.ChapterRowAdapter;
import com.renmebex.aerobics_music_demo.download.ChapterRecord;
import com.renmebex.aerobics_music_demo.database.AudioBookDbHelper;
import com.renmebex.aerobics_music_demo.database.FileUtils;
import com.renmebex.aerobics_music_demo.musicplayer.MusicPlayerActivity;
import com.renmebex.aerobics_music_demo.musicplayer.MusicPlayerInterface;

import java.io.File;
import java.util.ArrayList;

/**
 * Activity displays list of track items of the current audiobook from the database.
 * On click opens MusicPlayerActivity, or offers to download a track that is not downloaded yet.
 */

public class ChapterListActivity extends Activity {

    //Variable Declarations
    ChapterRecord[]  chapters;
    /**
     * This copies MainActivity.musicService once, when the activity is built. A later reassignment
     * of that static field is not seen here.
     */
    MusicPlayerInterface musicPlayer = MainActivity.musicService;
    /**
     * callingActivity holds the "callingActivity" extra. onCreate, onCreateOptionsMenu and the
     * click handlers call string methods on it, so every intent that starts this activity must
     * carry that extra.
     */
    String bookName ,callingActivity;
    Boolean available;
    ArrayList<ChapterRecord> chapterItems = new ArrayList<ChapterRecord>();
    /**
     * Static, so it outlives this instance; each onCreate that gets past the empty-result check
     * replaces it with an adapter over its own chapterItems.
     */
    public static ChapterRowAdapter chapterAdapter ;
    private ListView chapterListView;
    /**
     * -1 means no highlighted chapter. Any other value from the intent makes a tap treat the
     * chapter as not already open in the player.
     */
    int highlightedChapterId = -1 ;
    AdView adView ;
    String pendingAction;
    private ImageButton backButton,menuButton;
    private TextView windowTitle;
    /**
     * Consulted by both download buttons before DownloadManagerNewActivity is started.
     */
    FileUtils scanChecker = new FileUtils();
    Intent currentIntent;
    /**
     * The last dialog shown, kept so onDestroy can dismiss it if it is still on screen.
     */
    private Dialog activeDialog;
    /**
     * Static and written by the "Only This" button just before the download screen starts, so
     * getSelectedChapter can return it after this activity is gone.
     */
    private static ChapterRecord selectedChapter;



    

/* Function : onCreate 
 * Loads the chapters of the current book from the sqlite database into chapterItems,
 * which chapterAdapter uses to assign a view to each row of the listView.*/
    
    File externalDir;
    /**
     * 0 selects the demo book name and any other value the paid one; the delete dialog only sets
     * its message for 0 and 1.
     */
    int appVersion;
    AudioBookDbHelper chapterStore;
    /**
     * The return right after finish() matters: the rest of the method uses the views and the
     * chapters array, and finishing here means onResume is not reached for this instance.
     */
    protected void onCreate(Bundle savedState)
    {
        
        super.onCreate(savedState);
       
        setContentView(R.layout.list_layout);
        final LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ad_view);
        //..........................  Code related to Admob ads .........................//
        adView = (AdView) findViewById(R.id.adView);
        // The ad view starts hidden. onAdLoaded shows it together with its container, and
        // onAdFailedToLoad hides both again and logs the error code.
        adView.setVisibility(View.GONE);
        // The emulator and one listed device are registered as test devices, so those get test ads
        // instead of live ones.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("87151A755631B186EFD357360830B82E").build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {

            public final void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                layout.setVisibility(View.VISIBLE);
            }

            public final void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adView.setVisibility(View.GONE);
                Log.d("ChapterListActivity", "ad loading fail" + errorCode);
                layout.setVisibility(View.GONE);
            }
        });

        chapterStore = new AudioBookDbHelper(this);
        Log.d("ChapterListActivity","ChapterListActivity started");

        
        //.....Book name is chosen from the app version passed in the calling intent...........//
        
        currentIntent = this.getIntent();
        // An absent extra gives 0, so a caller that sends no appVersion gets the demo book.
        appVersion = currentIntent.getIntExtra("appVersion", 0);
        
        if(appVersion == 0)
        {
			bookName = getResources().getString(R.string.demo_book_name);
			
		}else
		{
			bookName = getResources().getString(R.string.paid_book_name);			
		}
        
        // On a fresh instance this is always null, so the directory becomes a path under the app's
        // external files directory that ends in the book name; the delete action reuses it.
        if(externalDir == null)
          externalDir = getExternalFilesDir(".system data/SO/android/secured/" +bookName);
        //.......................................................................................................//
        
        
        callingActivity = currentIntent.getStringExtra("callingActivity");
        // Defaults to -1, meaning no chapter is highlighted.
        highlightedChapterId = currentIntent.getIntExtra("highlightedChapterId",-1);
        
        // The comparison ignores case here, while the player-menu checks further down use
        // case-sensitive equals.
        if(callingActivity.equalsIgnoreCase("DownloadManagerActivity"))
        {
        	chapters=chapterStore.getPendingChapters(bookName,0);
        }else
        {
        	chapters=chapterStore.getChapters(bookName);  	
        }
        
        

        // Only null counts as no chapters. An empty array passes this check and shows an empty
        // list instead of a toast.
        if(chapters != null)
        {
            for(int i=0;i<chapters.length;i++)
            {
            	chapterItems.add(chapters[i]);
            }
        }else
        {
            // The toast text depends on the caller: from the download manager a null result means
            // nothing is pending, otherwise nothing has been downloaded.
            if(callingActivity.equalsIgnoreCase("DownloadManagerActivity"))
            {
              Toast.makeText(getApplicationContext(), "All Tracks are up-to-date.", Toast.LENGTH_SHORT).show();
            }else
            {
               Toast.makeText(getApplicationContext(), "No Tracks found. Please use 'Download' menu to download data.", Toast.LENGTH_SHORT).show();
            }
            finish();
            return;
        }

        
        // chapterItems is filled from chapters in the same order, so a list position indexes both.
        // The click handler relies on this when it reads chapterItems.get(i) and chapters[i] for
        // the same row.
        chapterAdapter = new  ChapterRowAdapter(this,R.layout.chapterlist_row_layout,chapterItems);
        chapterListView = (ListView)findViewById(R.id.list);
        chapterListView.setAdapter(chapterAdapter);

        Log.d("Success : ","Chapter List View created");

        backButton=(ImageButton)findViewById(R.id.title_back_button);
        menuButton=(ImageButton)findViewById(R.id.title_menu_button);
        windowTitle=(TextView)findViewById(R.id.window_title);
        if(callingActivity.equalsIgnoreCase("DownloadManagerActivity"))
        {
        	windowTitle.setText("Click to download");
        }else
        {
            // The lowercase call makes the title read "Select a track to play".
            windowTitle.setText("Select a "+"Track".toLowerCase()+" to play");

    	}
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();

            }
        });

      // Opened from the player's own menu, the menu button is hidden; onCreateOptionsMenu also
      // returns false in that case.
      if(callingActivity.equals("MusicPlayerActivity-Menu")){

          menuButton.setVisibility(View.INVISIBLE);

      }else{

          menuButton.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                  openOptionsMenu();
              }
          });

      }
        
        /*Function : onItemClick 
         * When a downloaded item is selected it opens Activity MusicPlayerActivity and passes
         * the book name and the chapter index. Otherwise it offers to download the chapter.*/
        
        chapterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> a, final View v, int i, long id) {

            	available=true;
                if(available)
                {
                	try {
                		
                		// A status of 0 sends the tap to the download branch. Any other value
                		// plays the chapter.
                		if(chapterStore.getChapterStatus(chapterItems.get(i).chapterId)!=0)
                		{
                			// The status is fetched a second time just for this log line.
                			Log.d("ChapterListActivity","chapter status"+chapterStore.getChapterStatus(chapterItems.get(i).chapterId));
                			try {
								// The flag is read before applyVolume, so the branch below acts on
								// the state from before the volume is restored.
								boolean wasMuted = musicPlayer.isMuted();
								 
								musicPlayer.applyVolume();
								if(wasMuted)
								{
									musicPlayer.setMuted(false);
									 musicPlayer.previousChapter();
								}
								 
							} catch (RemoteException e) {
								// A RemoteException from the volume calls is only printed, and the
								// tap goes on to the playlist step.
								e.printStackTrace();
							}
                		
                					boolean isSameChapterOpened ;
                					
                                    // A highlighted chapter id always forces false. Otherwise the
                                    // result is true only if the player reports a ready
                                    // playlist and a started track, and its playback info entries 2
                                    // and 1 match this book and this chapter's name.
                                    if(highlightedChapterId != -1)
                                         isSameChapterOpened = false;
                                    else if(musicPlayer.isPlaylistLoaded() && musicPlayer.isTrackActive())
                                    {
                                         // Index 2 is compared with the book name and index 1 with
                                         // the chapter name. The menu handler below reads indexes
                                         // 0, 2, 3 and 4 from the same call.
                                         String[] nameArray = musicPlayer.getPlaybackInfo();
                                         if( nameArray != null)
                                         {
                                             if(bookName.equalsIgnoreCase( nameArray[2]) && (chapters[i].chapterName.equalsIgnoreCase( nameArray[1])))
                                                 isSameChapterOpened = true;
                                             else
                                            	 isSameChapterOpened = false;
                                         }else
                                       	  	 isSameChapterOpened = false;
                                    }else
                                   	  	 isSameChapterOpened = false;
										
                					// isSameChapterOpened is worked out before this call, so it
                					// describes the playlist that was loaded earlier. The playlist
                					// is rebuilt even when that flag is true. A false return only
                					// shows a toast and does not navigate.
                					if(musicPlayer.loadPlaylist(bookName,chapters[i].chapterName, 0, 0))
                					{
                				 		   currentIntent = new Intent(getApplicationContext(),MusicPlayerActivity.class);
                                       currentIntent.putExtra("selectedChapterIndex",i);
                                       currentIntent.putExtra("selectedBookName",bookName);                                   
                                       currentIntent.putExtra("callingActivity","ChapterListActivity");
                				  	   currentIntent.putExtra("isSameChapterOpened", isSameChapterOpened);
					 				   
					 				   // When this list was opened from the player's menu, the
					 				   // intent goes back as the result with code 1 and this
					 				   // screen closes, instead of stacking a second player on
					 				   // top.
					 				   if(callingActivity.equals("MusicPlayerActivity-Menu"))
						                   {
							                   setResult(1,currentIntent);
							                   finish();
						                   }else
						                   {
						               	   startActivity(currentIntent);
						                   }
									}else
									{
										Toast.makeText(getApplicationContext(), "Sorry. Error occured while building playlist", Toast.LENGTH_SHORT).show();
									}
			
                				}else
                				{
                					// A download is offered only while
                					// DownloadManagerActivity.trackTask is null; otherwise a toast
                					// says a download is in progress.
                					if(DownloadManagerActivity.trackTask == null)
                					{
                						showDownloadDialog(i);
                					}else
                					{
                						Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_dowload_in_progress), Toast.LENGTH_SHORT).show();
                					}
            					}
                	
                	} catch (RemoteException e) {
                		// The outer catch covers the status lookups, the player queries and
                		// loadPlaylist; any of these failing ends the tap with a printed stack
                		// trace.
                		e.printStackTrace();
                	}
                }else
                {
                    Toast.makeText(getApplicationContext(), "Sorry. Error occured while reading Audiobook files", Toast.LENGTH_SHORT).show();
                }
            }

        });
        
       
    }
    
    
    /**
     * Returns null until an "Only This" button has been pressed in some instance.
     */
    public static ChapterRecord getSelectedChapter()
    {
    	return selectedChapter;
    }
    
    public void onConfigurationChanged(Configuration newConfig) {
     
        super.onConfigurationChanged(newConfig);

    }
    
    /**
     * Returning false when the caller is the player's menu means no options menu is shown. The
     * title-bar menu button reaches this menu through openOptionsMenu.
     */
    public boolean onCreateOptionsMenu(Menu menu) {

        boolean result = false;

        if(callingActivity.equals("MusicPlayerActivity-Menu")){

            result =  false;

        }else{

            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_booklist_layout, menu);

            result = true;
        }


        return result;
    }



    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        switch (item.getItemId()) {

            case R.id.menu_currently_playing:

                try {
                    // This branch uses MainActivity.musicService directly, not the musicPlayer
                    // field copied in onCreate.
                    if(MainActivity.musicService.isPlaylistLoaded())
                    {
                        String[] playlist = MainActivity.musicService.getPlaybackInfo();
                        if(playlist != null)
                        {
                            Intent intent = new Intent(getApplicationContext(),MusicPlayerActivity.class);
                            // Entry 0 of the playback info is parsed as the chapter index, and
                            // entries 2, 3 and 4 are passed on as book name, start point and stop
                            // point.
                            intent.putExtra("selectedChapterIndex",Integer.parseInt(playlist[0]));
                            intent.putExtra("selectedBookName",playlist[2]);
                            intent.putExtra("startPoint",playlist[3]);
                            intent.putExtra("stopPoint",playlist[4]);
                            intent.putExtra("callingActivity","SHORTCUT-MENU");
                            startActivity(intent);
                        }
                    }else
                    {
                        // The toast appears only when no playlist is loaded. A loaded playlist
                        // whose playback info is null opens nothing and shows no message.
                        Toast.makeText(getApplicationContext(), "No Chapter is opened", Toast.LENGTH_SHORT).show();
                    }

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                result = true;
                break;

            case R.id.menu_bookmarks:

                 currentIntent = new Intent(getApplicationContext(), ExpandableBookmarkListActivity.class);
                 currentIntent.putExtra("callingActivity", "ChapterListActivity");
                 startActivity(currentIntent);
                 result = true;
                 break;

            case R.id.menu_highlights:


                currentIntent = new Intent(getApplicationContext(), ExpandableHighlightListActivity.class);
                currentIntent.putExtra("selectedBookName", "ALL");
                currentIntent.putExtra("callingActivity", "ChapterListActivity");
                startActivity(currentIntent);
                result = true;
                break;

            case R.id.menu_home:


                currentIntent = new Intent(getApplicationContext(), MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and closes the
                // activities above it in the task, and this one finishes as well.
                currentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(currentIntent);
                finish();
                result = true;
                break;
            

            case R.id.menu_delete:
            	
            	
            	
            final Dialog dialog = new Dialog(this);
				dialog.getWindow();
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.layout_popup);
				dialog.setCancelable(true);

				TextView dialogTitle = (TextView) dialog.findViewById(R.id.download_dialog_title);
				TextView dialogMsg = (TextView) dialog.findViewById(R.id.download_dialog_msg);
				dialogTitle.setText("Confirm Deletion");
				
				// The message depends on appVersion: 0 and 1 each get a sentence, and any other
				// value keeps the layout's default text.
				if(appVersion == 0)
				{				
					dialogMsg.setText("This will clean evarything from Sample"+" Tracks including audio files,bookmarks,highlight "+"Do want to Continue?");
					
				}
				if(appVersion==1)
					dialogMsg.setText("This will clean evarything from Full"+" Tracks including audio files,bookmarks,highlight "+"Do want to Continue?");

				Button btnPositive = (Button) dialog.findViewById(R.id.btn_positive);
				Button btnNutral = (Button) dialog.findViewById(R.id.btn_nutral);
				Button btnNegative = (Button) dialog.findViewById(R.id.btn_negative);

				btnPositive.setText("Yes");

				btnNutral.setVisibility(View.GONE);

				btnNegative.setText("NO");
				btnPositive.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Rebuilds the target directory if it is still null, using the same path
						// as onCreate.
						if(externalDir == null)
				          externalDir = getExternalFilesDir(".system data/SO/android/secured/" +bookName);
						
						try {
							// Playback is stopped and the playlist cleared only if the player is
							// playing right now. Any exception is printed and the deletion carries
							// on.
							if(musicPlayer != null && musicPlayer.isPlaying())
							{
								musicPlayer.stop();
								musicPlayer.clearPlaylist();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						String[] children;
					  	
						// Only the direct children of the directory are deleted. File.delete's
						// results are not checked, so a file that cannot be removed stays and the
						// flow continues.
						if (externalDir.isDirectory()) 
						{
						     children = externalDir.list();
						     for (int i = 0; i < children.length; i++) 
						     {
						         new File(externalDir, children[i]).delete();
						     }
						}
						
						// The database rows go after the files, and then every download task is
						// cancelled. The activity finishes without dismissing the dialog, which
						// onDestroy takes care of through activeDialog.
						chapterStore.deleteBook(bookName);
						DownloadManagerNewActivity.cancelAllTasks();
						
						Toast.makeText(getApplicationContext(), "Data clean Sucessfully", Toast.LENGTH_SHORT).show();
						finish();
					}
				});
				
				btnNegative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
				// Stored so onDestroy can dismiss it, since the Yes path finishes the activity
				// with the dialog still open.
				activeDialog = dialog;
            	

                result =  true;
                
                break;

            default:
                // Items not handled above go to the framework's default handling.
                result = super.onOptionsItemSelected(item);
                break;

        }


        return result;
    }



    protected void onDestroy()
    {
        super.onDestroy();
        Log.d("DESTROYED", "ChapterList Destroyed");
        System.gc();
        	// Dismissing a dialog that is still showing stops its window from outliving the
        	// destroyed activity.
        	if(activeDialog != null)
			{
				if(activeDialog.isShowing())
					activeDialog.dismiss();
			}	
    }

    protected void onResume()
    {

       super.onResume();
       // Setting the same adapter again makes the ListView rebuild its rows from chapterAdapter on
       // each resume. chapterItems itself is not reloaded from the database.
       chapterListView.setAdapter(chapterAdapter);
    }

    protected void onPause()
    {
    	super.onPause();
    }
    
    /**
     * i is a position in chapterItems, taken from the row that was tapped.
     */
    public final void showDownloadDialog(final int i) 
	{
		
		final Dialog dialog = new Dialog(ChapterListActivity.this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_popup);
		dialog.setCancelable(true);

		TextView dialogTitle = (TextView) dialog.findViewById(R.id.download_dialog_title);
		TextView dialogMsg = (TextView) dialog.findViewById(R.id.download_dialog_msg);

		dialogTitle.setText("This Track is not downloaded.");
		dialogMsg.setText("Do you want to download it?");

		Button btnPositive = (Button) dialog.findViewById(R.id.btn_positive);
		Button btnNutral = (Button) dialog.findViewById(R.id.btn_nutral);
		Button btnNegative = (Button) dialog.findViewById(R.id.btn_negative);

		btnPositive.setText("Only This");

		btnNutral.setText("All");

		btnNegative.setText("Cancel");
		btnPositive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// When isMediaScannerReady returns true, the user sees a toast and the whole
				// activity finishes. Only when it returns false does the download screen open.
				if(scanChecker.isMediaScannerReady(ChapterListActivity.this))
            	{
            		Toast.makeText(getApplicationContext(), "Please wait, Media Scanner is running. Try again after scanning finishes...", Toast.LENGTH_SHORT).show();
            		
            		finish();
            	}else
            	{
					Intent intent = new Intent(getApplicationContext(),DownloadManagerNewActivity.class);
					// The chapter goes to the download screen through the static selectedChapter,
					// which is assigned before startActivity so it is already set when that screen
					// starts.
					intent.putExtra("DOWNLOAD_ONLY_SELECTED_CHAPTER", true);
					intent.putExtra("appVersion",appVersion);
					selectedChapter = chapterItems.get(i);
					startActivity(intent);
					dialog.dismiss();
				}
					
			}
			
		});
		
		btnNutral.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				pendingAction="Update";

				if(scanChecker.isMediaScannerReady(ChapterListActivity.this))
            	{
            		Toast.makeText(getApplicationContext(), "Please wait, Media Scanner is running. Try again after scanning finishes...", Toast.LENGTH_SHORT).show();
            		
            		finish();
            	}else
            	{
					Intent intent = new Intent(getApplicationContext(),DownloadManagerNewActivity.class);
					// The "All" path passes the book name and a false flag instead of a single
					// chapter.
					intent.putExtra("DOWNLOAD_ONLY_SELECTED_CHAPTER", false);
					intent.putExtra("selectedBookName", bookName);				
					startActivity(intent);
					dialog.dismiss();
			     }
					
			}
		});
		btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
		// Recorded so onDestroy can dismiss it if the activity is closed while it is still
		// showing.
		activeDialog = dialog;
	}
}
