/*
 * Feeds an expandable list where each group row shows a name from groupNames and each child row
 * shows one DownloadTaskRecord highlight, giving its chapter name, start point and stop point.
 * Children are found by taking the group name at the position and reading the list that
 * childrenByGroup holds under it. So every name in groupNames must have a non-null list in the
 * map, or getChild, getChildView and getChildrenCount throw NullPointerException. Each child row
 * and its delete button are tagged with the shown record, so a listener can read the record from
 * the view it gets.
 */
package com.renmebex.aerobics_music_demo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmebex.aerobics_music_demo.R;
import com.renmebex.aerobics_music_demo.download.DownloadTaskRecord;

import java.util.HashMap;
import java.util.List;

public final class HighlightListAdapter extends BaseExpandableListAdapter{

	private Context context;
    private List<String> groupNames;
    /**
     * The map is held by reference; edits the caller makes show after the list rebinds.
     */
    private HashMap<String, List<DownloadTaskRecord>> childrenByGroup;
    
    
    public HighlightListAdapter(Context context, List<String> groupList,
    		HashMap<String, List<DownloadTaskRecord>> childrenByGroup) {
        this.context=context;
        this.groupNames=groupList;
        this.childrenByGroup=childrenByGroup;
    }
    
    
	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		// The row title is the highlight's chapterName.
		return this.childrenByGroup.get(this.groupNames.get(groupPosition)).get(childPosition).chapterName;
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		// Positions serve as ids, so the same id repeats across groups; hasStableIds returning
		// false keeps the list from treating ids as lasting identities.
		return childPosition;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		
		String chapterName = (String) getChild(groupPosition, childPosition);
		LayoutInflater inflater=null;
        // A fresh row is inflated only when there is no view to recycle; otherwise the old row is
        // rebound with this child's data.
        if (convertView == null) {
            inflater = (LayoutInflater) this.context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.highlight_expandablelist_row_layout, null);
        }
        TextView highlightName=(TextView) convertView.findViewById(R.id.TextViewChapterName);
        TextView startPt=(TextView) convertView.findViewById(R.id.TextViewStartPt);
        ImageButton deleteButton = (ImageButton) convertView.findViewById(R.id.ButtonDelete);
        TextView stopPt=(TextView) convertView.findViewById(R.id.TextViewStopPt);
        DownloadTaskRecord item = this.childrenByGroup.get(this.groupNames.get(groupPosition)).get(childPosition);
        // Resetting the tag on each bind keeps a recycled delete button pointing at the record now
        // displayed.
        deleteButton.setTag(item);
        
        highlightName.setText(chapterName);
        // Both points are written on every bind, so a reused row never shows the previous
        // highlight's range.
        stopPt.setText(item.stopPoint);
        startPt.setText(item.startPoint);
        convertView.setTag(item);
        return convertView;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		return this.childrenByGroup.get(this.groupNames.get(groupPosition)).size();
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return this.groupNames.get(groupPosition);
	}

	@Override
	public final int getGroupCount() {
		return this.groupNames.size();
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		String bookName=(String) getGroup(groupPosition);
		LayoutInflater inflater=null;
        if (convertView == null) {
            inflater = (LayoutInflater) this.context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.expandable_list_header_layout, null);
        }
        // Padding of 10 pixels above and below is applied on every bind, whether the view was just
        // inflated or recycled.
        convertView.setPadding(0, 10, 0, 10);
        
        TextView headerTextView = (TextView) convertView.findViewById(R.id.TextBookName);
        ImageView headerImageView = (ImageView) convertView.findViewById(R.id.ImageView_expansionHeader);
        // The arrow shows the group's state: up while expanded, down while collapsed.
        if (isExpanded) {
            headerImageView.setImageResource(R.drawable.arrow_up);
        } else {
            headerImageView.setImageResource(R.drawable.arrow_down);
        }
        headerTextView.setText(bookName);
        return convertView;
	}

	@Override
	public final boolean hasStableIds() {
		// False because ids are positions that change when the lists change.
		return false;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
