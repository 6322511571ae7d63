/*
 * Lists saved highlights, each a chapter span with start and stop times, in an expandable list
 * with sample and full sections, and plays a tapped span. onCreate sets up the ad banner, the
 * title bar and the list listeners, finishing at once when the store holds no highlights. onResume
 * calls loadHighlights, which rebuilds the section titles, the group map and a new adapter each
 * time. A child tap loads the span into the shared player service and either returns it to the
 * caller as result code 3 or opens the player. The confirmation dialog's Delete button removes the
 * highlight, stops playback of a matching chapter, and reloads or closes the screen.
 */
package com.renmebex.aerobics_music_demo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renmebex.aerobics_music_demo.adapter.HighlightListAdapter;
import com.renmebex.aerobics_music_demo.download.DownloadTaskRecord;
import com.renmebex.aerobics_music_demo.database.AudioBookDbHelper;
import com.renmebex.aerobics_music_demo.database.FileExtensionChanger;
import com.renmebex.aerobics_music_demo.musicplayer.MusicPlayerActivity;
import com.renmebex.aerobics_music_demo.musicplayer.MusicPlayerInterface;
import com.renmebex.aerobics_music_demo.musicplayer.MusicUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableHighlightListActivity extends Activity {


    /**
     * Fetched once in onCreate and only checked for null; the rows shown come from the per-book
     * queries in loadHighlights.
     */
    private DownloadTaskRecord[] highlights;
    private ExpandableListView listView;

	List<String> sectionNames = new ArrayList<String>();
	/**
	 * Maps each title in sectionNames to its rows; a title whose query returned a non-null but
	 * empty array has no entry here.
	 */
	HashMap<String, List<DownloadTaskRecord>> highlightsByGroup;

    private ImageButton backButton;
    private ImageButton menuButton;

    /**
     * Read from MainActivity's static field when the instance is created; the tap handler uses it
     * unchecked inside a catch-all, the delete handler checks for null first.
     */
    private MusicPlayerInterface player = MainActivity.musicService;

	HighlightListAdapter adapter;
	
    private Dialog dialog;
    AudioBookDbHelper highlightStore;
    private Intent intent;
    String callingActivity;
	private TextView titleView;
	/**
	 * Static, so the last expanded group outlives this instance and is opened again the next time
	 * the screen is shown, not only after an in-place reload. Collapsing never resets it.
	 */
	private static int expandedGroup = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("HighlightListActivity","ACTIVITY STARTED");
        setContentView(R.layout.expandable_list_layout);

        final LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ad_view);
		adView = (AdView) findViewById(R.id.adView);
		// Hidden until onAdLoaded shows the banner and its container; a failed load keeps both
		// gone.
		adView.setVisibility(View.GONE);

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("87151A755631B186EFD357360830B82E").build();
		adView.loadAd(adRequest);

		adView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
				layout.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				adView.setVisibility(View.GONE);
				Log.d("HighlightListActivity", "ad loading fail" + errorCode);
				layout.setVisibility(View.GONE);

			}

		});
		
        intent = getIntent();
        // Read by the tap handler to pick between returning a result and starting a player; a
        // missing extra makes equals throw, and the catch-all shows the error toast.
        callingActivity = intent.getStringExtra("callingActivity");


        FileExtensionChanger changer = new FileExtensionChanger();

        File hiddenFolder = getExternalFilesDir(".system data/SO/android/secured");
        String path = hiddenFolder.getAbsolutePath();

        backButton = (ImageButton) findViewById(R.id.title_back_button);
        menuButton = (ImageButton) findViewById(R.id.title_menu_button);
        titleView = (TextView) findViewById(R.id.window_title);
        titleView.setText("Highlights");

        backButton.setOnClickListener(new  View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        menuButton.setVisibility(View.INVISIBLE);
        this.highlightStore  = new AudioBookDbHelper(this);
        this.highlights =  highlightStore.getAllHighlights();
        Log.d("HighlightListActivity", "Got Highlight List from DB");
        
        
        // On null the activity finishes here; finishing from onCreate goes straight to onDestroy,
        // so loadHighlights never runs while listView is unset.
        if(this.highlights!=null){

            listView =  (ExpandableListView) findViewById(R.id.lvExp);
            Log.d("HighlightListActivity", "HighlightList ListView created");

		    listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					try
                {
                    try {
						if(player.isMuted())
						{
							player.setMuted(false);
							player.nextChapter();
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
                    MusicUtils timeParser = new MusicUtils();
    				// The row tag supplies the book name and chapterId, while the chapter name and
    				// both times are parsed back from the row's text views.
    				DownloadTaskRecord holder = (DownloadTaskRecord) v.getTag();
                    
                    String bookName = holder.bookName;
    				String chapterName= ((TextView)v.findViewById(R.id.TextViewChapterName)).getText().toString();
                    long startPt = timeParser.parseDuration(((TextView)v.findViewById(R.id.TextViewStartPt)).getText().toString());
	                // Unlike the bookmark screen, a parsed stop point is passed, so the playlist
	                // is bounded by the displayed start and stop times.
	                long stopPt = timeParser.parseDuration(((TextView)v.findViewById(R.id.TextViewStopPt)).getText().toString());
                
                    // When loadPlaylist returns false only a toast appears and the screen stays
                    // open.
                    if(player.loadPlaylist(bookName,chapterName,startPt,stopPt))
                    {
                        Intent playerIntent = new Intent(getApplicationContext(),MusicPlayerActivity.class);
                        // Both branches put identical extras, including chapter index 0 and
                        // chapterId; one returns them as result code 3 and finishes, the other
                        // starts a new player activity.
                        if(callingActivity.equals("MusicPlayerActivity-Menu"))
                        {
                            playerIntent.putExtra("callingActivity", "HighlightListActivity");
                            playerIntent.putExtra("selectedBookName", bookName);
                            playerIntent.putExtra("selectedChapterIndex", 0);
                            playerIntent.putExtra("startPoint",startPt);
                            playerIntent.putExtra("stopPoint",stopPt);
                            playerIntent.putExtra("highlightedChapterId", holder.chapterId);

                            
                            setResult(3,playerIntent);
                            finish();
                        }
                        else
                        {
                            playerIntent.putExtra("callingActivity","HighlightListActivity");
                            playerIntent.putExtra("selectedBookName", bookName);
                            playerIntent.putExtra("selectedChapterIndex", 0);
                            playerIntent.putExtra("startPoint",startPt);
                            playerIntent.putExtra("stopPoint",stopPt);
                            playerIntent.putExtra("highlightedChapterId", holder.chapterId);

                            startActivity(playerIntent);
                        }
                        
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "Sorry. Error occured while building playlist", Toast.LENGTH_SHORT).show();

                    }
                }
                catch(Exception ex)
                {

				Log.d("HighlightListActivity",
						"EXCEPTION : " + ex.getMessage());
                    Toast.makeText(getApplicationContext(),"Unexpected Error Occured.",Toast.LENGTH_SHORT).show();

                }

					// Returning false leaves the click unconsumed for ExpandableListView, whatever
					// the outcome.
					return false;
				
				}
			});
		    
		    // Only expansions are stored, into the static field shared by all instances.
		    listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

				@Override
				public void onGroupExpand(int groupPosition) {
					expandedGroup = groupPosition;

				}
			});

        }
        else{
            Toast.makeText(getApplicationContext(), "No Highlights Found.", Toast.LENGTH_SHORT).show();
            System.gc();
            finish();
        }

    }

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding on every resume keeps the list in step with highlights changed while this
		// screen was hidden.
		loadHighlights();
	}

	/**
	 * Titles follow non-null queries and map entries follow non-empty arrays. Example: null for
	 * the sample book and 4 full highlights give sectionNames ["Full Tracks"]; expandedGroup is
	 * left as it was, so a stored 1 from an earlier visit becomes min(1, 0) = 0 and group 0 opens.
	 * A null full-book query instead forces expandedGroup to 0.
	 */
	public final void loadHighlights() {
		sectionNames = new ArrayList<String>();
		highlightsByGroup = new HashMap<String, List<DownloadTaskRecord>>();
		List<DownloadTaskRecord> demoTracks = new ArrayList<DownloadTaskRecord>();
		List<DownloadTaskRecord> paidTracks = new ArrayList<DownloadTaskRecord>();
		
		DownloadTaskRecord highlightsDemo[] = this.highlightStore.getHighlights(this.getResources().getString(R.string.demo_book_name));
		DownloadTaskRecord highlightsPaid[] = this.highlightStore.getHighlights(this.getResources().getString(R.string.paid_book_name));
		if(highlightsDemo!=null)
			sectionNames.add("Sample Tracks");
		if(highlightsPaid!=null)
		sectionNames.add("Full Tracks");
		else
			expandedGroup = 0;
		if(highlightsDemo!=null){
		for(int i=0;i<highlightsDemo.length;i++){
			demoTracks.add(highlightsDemo[i]);
		}
		if(demoTracks.size()>0){
		highlightsByGroup.put("Sample Tracks", demoTracks);
		}
		
		}
		if(highlightsPaid!=null){
		for(int i=0;i<highlightsPaid.length;i++){
			paidTracks.add(highlightsPaid[i]);
		}
		if(paidTracks.size()>0){
		highlightsByGroup.put("Full Tracks", paidTracks);
		}
		
		}
		
		// An empty map means no rows from either query, so a toast is shown and the screen closes.
		if(!highlightsByGroup.isEmpty()){

			adapter = new HighlightListAdapter(this,sectionNames, highlightsByGroup);
		listView.setAdapter(adapter);
		// Re-expands the remembered group on the new adapter, so a reload does not collapse the
		// list. With the sample group gone, the full group it remembered is now the last.
		if(expandedGroup!=-1)
			listView.expandGroup(Math.min(expandedGroup, sectionNames.size() - 1));
		}
		else{
            Toast.makeText(getApplicationContext(), "No Bookmarks Found.", Toast.LENGTH_SHORT).show();
            System.gc();
            finish();
        }

		
	}


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("HighlightListActivity","Highlight list Destroyed");
        System.gc();
        // Dismisses a confirmation dialog still showing when the activity goes away, so its window
        // is not left behind.
        if(dialog!=null){
            if(dialog.isShowing())
                dialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Shows a delete confirmation for the highlight tagged on anchor; the DownloadTaskRecord tag
     * is read only when Delete is pressed.
     */
    public void deleteHighlight(final View anchor) {

        final Dialog confirmDialog = new Dialog(this);
        /* Removing default Frame */

        confirmDialog.getWindow();
        if(Build.VERSION.SDK_INT<11)
        {
            // requestWindowFeature must precede setContentView, so the title is removed before the
            // popup layout is set.
            confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        else
        {

            confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        }
        confirmDialog.setContentView(R.layout.layout_popup);
        confirmDialog.setCancelable(true);

        TextView dialogTitle = (TextView) confirmDialog.findViewById(R.id.download_dialog_title);
        TextView dialogMsg = (TextView) confirmDialog.findViewById(R.id.download_dialog_msg);
        dialogTitle.setText("Confirm Deletion");
        dialogMsg.setText("Do you really want to delete this Highlight?");

        Button buttonPositive, buttonNutral, buttonNegative;

        buttonPositive = (Button) confirmDialog.findViewById(R.id.btn_positive);
        buttonNutral = (Button) confirmDialog.findViewById(R.id.btn_nutral);
        buttonNegative = (Button) confirmDialog.findViewById(R.id.btn_negative);

        buttonPositive.setText("Delete");
        buttonNutral.setVisibility(View.GONE);
        buttonNegative.setText("Cancel");
        final ExpandableHighlightListActivity activity = this;
        buttonPositive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	DownloadTaskRecord holder = (DownloadTaskRecord) anchor.getTag();
            	
        		if(player!=null)
        		{
        		    try {
        		    	if(player.isPlaying())
        		    	{
							// If the highlight being deleted belongs to what is now playing, the
							// player stops and empties its playlist. The match ignores case and
							// uses the chapter name.
							if(player.getChapterName().equalsIgnoreCase(holder.chapterName))
								{
									player.stop();
									player.clearPlaylist();
						    	}
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
            		
        		}
        	
                // Deletes by highlightId; the store's remaining highlight count then decides
                // between reloading and closing.
                highlightStore.deleteHighlight(holder.highlightId);

                Toast.makeText(getApplicationContext(), "Highlight deleted", Toast.LENGTH_SHORT).show();

                if(highlightStore.getHighlightCount()>0){
                	
                  // loadHighlights replaces both collections and the adapter, so these clear calls
                  // act on the old objects and notifyDataSetChanged reaches the new adapter.
                  activity.highlightsByGroup.clear();
                  activity.sectionNames.clear();
                  loadHighlights();
                  adapter.notifyDataSetChanged();
                }
                else{
                    Toast.makeText(getApplicationContext(), "Highlight list empty .", Toast.LENGTH_SHORT).show();

                    System.gc();
                    finish();
                }
                confirmDialog.dismiss();
            }
        });

        buttonNegative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();

            }
        });

        confirmDialog.show();

        // Stored so onDestroy can dismiss it if it is still showing.
        this.dialog = confirmDialog;



    }

    /**
     * Banner view assigned in onCreate and toggled by the ad listener.
     */
    AdView adView;

	
}
