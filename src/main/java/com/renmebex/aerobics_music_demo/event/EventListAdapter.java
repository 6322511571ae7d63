/*
 * Binds a list of Event objects to rows of a list view. The constructor passes the list to
 * ArrayAdapter and keeps the same reference, so getView reads each Event by position. It then
 * copies the title, date with time, description and venue into the row's text views. The context
 * must be an Activity, because its layout inflater builds the rows.
 */
package com.renmebex.aerobics_music_demo.event;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renmebex.aerobics_music_demo.R;

import java.util.ArrayList;

public final class EventListAdapter extends ArrayAdapter<Event> {

	private Context context;
	private int layoutResId;
	private ArrayList<Event> events;

	public EventListAdapter(Context context, int noneResId, ArrayList<Event> events) {
		super(context, R.layout.layout_event_list_item, events);
		this.context = context;
		this.layoutResId = R.layout.layout_event_list_item;
		this.events = events;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated from the fixed layout on each call. Passing false leaves
		// attaching the row to the parent list.
		View overallView = ((Activity) context).getLayoutInflater().inflate(layoutResId, parent, false);
		ViewHolder viewHolder = (ViewHolder) overallView.getTag(); 
		
		if (null == viewHolder) { 
			viewHolder = new ViewHolder(); 
			viewHolder.eventName = (TextView) overallView.findViewById(R.id.textView_event_name);
			viewHolder.eventDate = (TextView) overallView.findViewById(R.id.textView_event_date);
			viewHolder.eventDescription = (TextView) overallView.findViewById(R.id.textView_event_discription);
			viewHolder.eventVenue = (TextView) overallView.findViewById(R.id.textView_event_venue);
			viewHolder.venueLabel = (TextView) overallView.findViewById(R.id.textView_venue);
		} 
		// The row's tag is replaced with its Event, so code holding the row can get the item back
		// with getTag.
		overallView.setTag(events.get(position));
		
		viewHolder.eventName.setText(events.get(position).title);
		// Date and venue views are only ever switched to visible, and only for non-empty values.
		// Otherwise their visibility comes from the layout.
		if (!events.get(position).date.equals("")) {
			viewHolder.eventDate.setVisibility(View.VISIBLE);
		}
		viewHolder.eventDate.setText(events.get(position).date+" "+events.get(position).time);

		viewHolder.eventDescription.setText(events.get(position).description);
		if (!events.get(position).venue.equals("")) {
			viewHolder.venueLabel.setVisibility(View.VISIBLE);
			viewHolder.eventVenue.setVisibility(View.VISIBLE);
		}
		viewHolder.eventVenue.setText(events.get(position).venue);
		
		return overallView;
	}

	/**
	 * Holds the row's text views so each one is looked up by id once per inflated row.
	 */
	static final class ViewHolder {
		TextView eventName;
		TextView eventDate;
		TextView venueLabel;
		TextView eventVenue;
		TextView eventDescription;
	}
}
