/*
 * Binds a friend's activity records into the rows of a paging list; PagingAdapter decides when to
 * show normal rows and when to show its trailing paging row. getNormalItemView reuses recycled row
 * views through a tagged ViewHolder. ViewHolder.fill then turns each record's group id into group
 * metadata, which feeds the icon and the type label, and sets the title and a relative start time.
 */
package com.evririo.android.mlm.friends.details;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evririo.android.library.widget.EndlessAdapterInterface;
import com.evririo.android.library.widget.PagingAdapter;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.friends.network.FriendActivity;
import com.evririo.android.mlm.friends.widgets.ActivitiesGroupIcon;
import com.evririo.android.mlm.model.GroupWrapper;

import java.util.List;

public class DetailsActivitiesAdapter extends PagingAdapter<FriendActivity> {

	public DetailsActivitiesAdapter(Activity activity, List<FriendActivity> items, EndlessAdapterInterface<FriendActivity> endlessInterface) {
		super(activity, items, endlessInterface);
	}

	@Override
	public View getNormalItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {

		ViewHolder viewHolder ;

		// A new row is inflated and its holder is stored as the tag once. A recycled row hands
		// back that holder, so the four findViewById lookups are not repeated on every scroll.
		if(convertView == null){

			convertView = inflater.inflate(R.layout.item_friends_details_activities, parent, false);

			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
			
			
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		FriendActivity activity = getItem(position);
		
		viewHolder.fill(activity, context);
		
		return convertView;
	}

	@Override
	public View getPagingItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {
		// The paging row ignores position and convertView and always comes from the base class
		// default.
		return getPagingItemDefaultView(inflater, context);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so an item's id changes whenever items before it shift.
		return i;
	}

	@Override
	public void setItems(List<FriendActivity> items) {
		super.setItems(items);
	}



	static class ViewHolder {
		
		ActivitiesGroupIcon groupIcon;
		
		TypefaceTextView groupType;
		
		TypefaceTextView activityTime;
		
		TypefaceTextView groupText;

		public ViewHolder(View view) {
			groupIcon 	 =  (ActivitiesGroupIcon)view.findViewById(R.id.activity_group_icon);
			groupType 	 =  (TypefaceTextView)view.findViewById(R.id.activity_group_type);
			activityTime =  (TypefaceTextView)view.findViewById(R.id.activity_time);
			groupText 	 =  (TypefaceTextView)view.findViewById(R.id.group_text);
			
			
		}

		public void fill(FriendActivity activity, Context context) {
			// Group metadata is looked up once from the group id and then drives both the icon and
			// the localized type label.
			GroupWrapper.GroupMetadata groupMetadata = GroupWrapper.GroupMetadata.getByGroupId(activity.getGroupId());
			
			groupIcon.fill(groupMetadata);
			groupType.setText(groupMetadata.getResourceName(context));
			groupText.setText(activity.getTitle());
			// getRelativeTimeSpanString treats the start as epoch milliseconds and words it
			// against the current time, for example "5 minutes ago".
			activityTime.setText(DateUtils.getRelativeTimeSpanString(activity.getStart()).toString());
		}
		
	}

}
