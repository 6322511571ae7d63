/*
 * Builds list rows for ChapterRecord entries, showing the chapter name and "Total Duration : "
 * followed by its length, colored by status. The row whose chapterId matches the chapter the music
 * service reports as current also gets a play-state icon. The service reference is read from
 * MainActivity.musicService once, when the adapter is built. Rows are recycled through a
 * ViewHolder stored as the row's tag, so the findViewById lookups run only when a row is first
 * inflated.
 */
package com.renmebex.aerobics_music_demo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renmebex.aerobics_music_demo.MainActivity;
import com.renmebex.aerobics_music_demo.R;
import com.renmebex.aerobics_music_demo.download.ChapterRecord;
import com.renmebex.aerobics_music_demo.musicplayer.MusicPlayerInterface;

import java.util.ArrayList;

public final class ChapterRowAdapter extends ArrayAdapter<ChapterRecord>{
	private Context context;
	private int layoutRes;
	private ArrayList<ChapterRecord> chapters;
	private MusicPlayerInterface playbackService = MainActivity.musicService;
	
	public ChapterRowAdapter(Context context, int layoutRes, ArrayList<ChapterRecord> bookList){
    	super(context, layoutRes, bookList);
    	this.context = context;
    	this.layoutRes = layoutRes;
    	this.chapters = bookList;
    }
    
    static final class ViewHolder{
    	ImageButton playButton;
    	TextView nameView;
    	TextView durationView;
    }
    
    @Override
    public final View getView(final int position, View convertView, ViewGroup parent){
    	
    	View itemView=convertView;
    	ViewHolder viewHolder=null;
    	if(itemView==null){
    		// The cast requires the Context given to the constructor to be an Activity; any other
    		// Context throws ClassCastException here.
    		LayoutInflater inflater= ((Activity) context).getLayoutInflater();
    		itemView=inflater.inflate(layoutRes, parent, false);
    		viewHolder=new ViewHolder();
    		viewHolder.playButton=((ImageButton)itemView.findViewById(R.id.PlayIcon));
    		viewHolder.playButton.setTag(null);
    		viewHolder.nameView=(TextView)itemView.findViewById(R.id.TextViewChapterName);
    		viewHolder.durationView=(TextView)itemView.findViewById(R.id.TextViewLength);
    		itemView.setTag(viewHolder);
    	}else{
    		viewHolder=(ViewHolder)itemView.getTag();
    	}
    	
    	/*Set the values to view component*/
    	ChapterRecord chapter=chapters.get(position);
    	viewHolder.nameView.setText(chapter.chapterName);
    	viewHolder.durationView.setText("Total Duration : "+chapter.chapterLength);
    	// Status 0 draws the row in grays; any other value uses dark gray text with a blue
    	// duration. Both branches set both colors, so a recycled row never keeps its previous
    	// chapter's colors.
    	if(chapter.status == 0){
    		viewHolder.nameView.setTextColor(Color.DKGRAY);
        	viewHolder.durationView.setTextColor(Color.GRAY);
    	}
    	else{
    		viewHolder.nameView.setTextColor(Color.rgb(68, 68, 68));
        	viewHolder.durationView.setTextColor(Color.rgb(46, 109, 200));
    	}
    	/*
    	Find out if the particular chapter is currently being played
    	then display play/pause icon
    	*/
    	try{
    		// -1 means no chapter is current. Example: with current id 7 and this row's chapterId
    		// 7, a playing service gives btn_play_blue and a paused one btn_pause_blue. Rows for
    		// any other chapter get background 0, which clears the icon.
    		Integer id=playbackService.getCurrentChapterId();
    		if(id!=-1 && id.equals(chapter.chapterId)){
    			if(playbackService.isPlaying())
    				viewHolder.playButton.setBackgroundResource(R.drawable.btn_play_blue);
    			else
    				viewHolder.playButton.setBackgroundResource(R.drawable.btn_pause_blue);
    		}else
    			viewHolder.playButton.setBackgroundResource(0);
    	}catch(RemoteException e){
    		e.printStackTrace();
    	}
    	return itemView;
    }
    
}
