/*
 * Builds one on-screen download row: a progress bar, a message and cancel and play buttons. It
 * inflates R.layout.progressbar into the view with id R.id.parent of the Activity passed in.
 * showProgress must run before setProgress, setMessage, showPlayButton, hidePlayButton or
 * hideProgressBar, since the views they use are assigned only there. currentId ties the row to
 * DownloadManagerNewActivity. Cancel parses it as an int for cancelItem. Play uses it as a key
 * into downloadQueue, finds the chapter index and book name through AudioBookDbHelper, loads that
 * playlist in MainActivity.musicService and opens MusicPlayerActivity.
 */
package com.renmebex.aerobics_music_demo.database;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmebex.aerobics_music_demo.DownloadManagerNewActivity;
import com.renmebex.aerobics_music_demo.MainActivity;
import com.renmebex.aerobics_music_demo.R;
import com.renmebex.aerobics_music_demo.musicplayer.MusicPlayerActivity;
import com.renmebex.aerobics_music_demo.musicplayer.MusicPlayerInterface;

public final class DownloadProgressView {
    /**
     * A decimal key of DownloadManagerNewActivity.downloadQueue. The literal text "null" makes the
     * cancel button do nothing.
     */
    private String currentId;
    /** Progress ProgressBar */
    private ProgressBar progressBar;
    /** Progress TextView */
    TextView downloadMsg;
    /** Progress ImageView */
    private ImageView cancelButton;
    /** Progress ImageView */
    private ImageView playButton;
    /** Progress RelativeLayout */
    private RelativeLayout progressLayout;
    /** Parent View Group */
    private ViewGroup parentView;
    /** Audio Book Holder*/
    AudioBookDbHelper chapterStore;
    /** Calling activity's context */
    Context context;
    /** Music Player interface*/
    private MusicPlayerInterface musicPlayer = MainActivity.musicService;

    /**
     * Constructs a DownloadProgressView
     *
     * @param context of the activity
     */
    public DownloadProgressView(final Context context, final int progressLayout) {
        this.context = context;
        // The context must be an Activity whose content holds a ViewGroup with id R.id.parent, or
        // this cast fails.
        this.parentView = (ViewGroup) ((Activity) context).findViewById(R.id.parent);
        // Used by the play button to map the queued entry's chapter id to an index and its book id
        // to a name.
        this.chapterStore = new AudioBookDbHelper(context);
    }

    public final void showProgress(final String message) {
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        // attachToRoot is false, so the row gets layout params from parentView but is not added
        // until the end of this method.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.progressbar, this.parentView, false);
        // The cast requires parentView to produce MarginLayoutParams; the 10-pixel side margins
        // are set before the row is attached.
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        marginParams.rightMargin = 10;
        marginParams.leftMargin = 10;
        layout.setLayoutParams(marginParams);
        this.progressLayout = (RelativeLayout) layout.findViewById(R.id.progressBarlayout);
        this.progressBar = (ProgressBar) layout.findViewById(R.id.progressBar1);
        this.downloadMsg = (TextView) layout.findViewById(R.id.download_msg);
        this.cancelButton = (ImageView) layout.findViewById(R.id.btn_cancel);
        this.playButton = (ImageView) layout.findViewById(R.id.btn_play);
        this.progressBar.bringToFront();
        this.downloadMsg.setText(message);
        // Gives the anonymous listeners a handle to this row.
        final DownloadProgressView owner = this;
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View v) {
                if (!owner.getCurrentId().equals("null")) {
                    Log.d("Custome Toast", "cancel asych id" + owner.getCurrentId());
                    final DownloadManagerNewActivity n = new DownloadManagerNewActivity();
                    String dialogMsgText = owner.downloadMsg.getText().toString();
                    String s = owner.context.getResources().getString(R.string.is_downloaded_successfully);
                    // If the message already holds the "downloaded successfully" text, the
                    // download is not cancelled and the row is only hidden.
                    if (!dialogMsgText.contains(s)) {
                        n.cancelItem(Integer.parseInt(owner.getCurrentId()));
                    }
                    owner.setLayoutVisible(false);
                }
            }
        });
        this.playButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View v) {
                // currentId must parse as an int key present in downloadQueue; the same entry
                // supplies the chapter id, book id and chapter name.
                final int start = owner.chapterStore.getChapterIndex(DownloadManagerNewActivity.downloadQueue.get(Integer.parseInt(owner.currentId)).chapterId);
                try {
                    String selectedBookName = owner.chapterStore.getBookName(DownloadManagerNewActivity.downloadQueue.get(Integer.parseInt(owner.currentId)).bookId);
                    // The playlist is loaded from the start, with 0 as both start and stop. The
                    // player opens only when loadPlaylist returns true.
                    final boolean loaded = owner.musicPlayer.loadPlaylist(selectedBookName, DownloadManagerNewActivity.downloadQueue.get(Integer.parseInt(owner.currentId)).chapterName, 0L, 0L);
                    if (loaded) {
                        Intent intent = new Intent(owner.context, MusicPlayerActivity.class);
                        intent.putExtra("selectedChapterIndex", start);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("selectedBookName", selectedBookName);
                        intent.putExtra("callingActivity", "DownloadManagerActivity");
                        owner.context.startActivity(intent);
                        // Closes the download screen through its static activity reference once
                        // the player has started.
                        DownloadManagerNewActivity.activity.finish();
                    }
                } catch (final NumberFormatException e) {
                    e.printStackTrace();
                } catch (final RemoteException e) {
                    e.printStackTrace();
                }

            }
        });
        // The row is attached only after both listeners are set, then made visible.
        this.parentView.addView(layout);
        this.setLayoutVisible(true);
    }

    public final void setProgress(final int value) {
        // ProgressBar keeps the value within 0 and its max.
        this.progressBar.setProgress(value);
    }

    public final void setMessage(final String message) {
        this.downloadMsg.setText(message);
    }

    public final void showPlayButton() {
        this.playButton.setVisibility(View.VISIBLE);
    }

    public final void hidePlayButton() {
        this.playButton.setVisibility(View.GONE);
    }

    public final void hideProgressBar() {
        this.progressBar.setVisibility(View.GONE);
    }

    public final void setLayoutVisible(final boolean param) {
        // Before showProgress has run, progressLayout is null and this call does nothing.
        if (this.progressLayout != null) {
            if (param) {
                this.progressLayout.setVisibility(View.VISIBLE);
            } else {
                this.progressLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches Current Download ID, currentId Getter
     *
     */
    public final String getCurrentId() {
        return this.currentId;
    }

    /**
     * Sets Current Download ID, currentId Setter
     * @param currentId
     */
    public final void setCurrentId(final String currentId) {
        this.currentId = currentId;
    }

}
