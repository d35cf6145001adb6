/*
 * Renders a contact's timeline as a list with four row kinds, ACTION, EVENT, LABEL and IPRESSO,
 * each bound by its own view holder. getItemView inflates a layout and stores a holder in the
 * view's tag on first use, or takes the holder back out of a recycled view, then calls fill and
 * sets the bottom line. getItemViewType and getViewTypeCount keep recycling within one row kind,
 * which the tag casts rely on. Holders share the adapter's formatters, the color map and
 * getColorFromString.
 */
package com.evririo.android.mlm.contacts.timeline;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.evririo.android.library.app.PixelUtil;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.BaseAdapter;
import com.evririo.android.library.widget.PorterDuffImageView;
import com.evririo.android.library.widget.TypefaceButton;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.GroupDAO;
import com.evririo.android.mlm.settings.timeformat.TimeFormatUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ContactTimelineAdapter extends BaseAdapter<ContactTimelineElement> {
	/**
	 * One view type per Type constant, matching the ordinals returned by getItemViewType.
	 */
	private static final int CONTACT_TIMELINE_TYPES_COUNT = Type.values().length;
	private DateTimeFormatter eventDatesFormatter = DateTimeFormat.forPattern("dd MMM YYYY");
	/**
	 * Time-of-day pattern chosen by TimeFormatUtil for the context, read once in the constructor,
	 * so later setting changes are not picked up by this instance.
	 */
	private DateTimeFormatter hoursFormatter;
	/**
	 * Maps an element's color string, written without a leading #, to a background drawable for
	 * ACTION and EVENT rows.
	 */
	private final Map<String, Integer> energeticColorsMap;

	public ContactTimelineAdapter(Activity context, List<ContactTimelineElement> objects) {
		super(context, objects);
		hoursFormatter = DateTimeFormat.forPattern(TimeFormatUtil.getTimePatternForLocale(context));
		// Lookups are exact and case-sensitive, so an uppercase form such as "4CD964" finds no
		// entry.
		this.energeticColorsMap = new HashMap<String, Integer>();
		energeticColorsMap.put("4cd964", R.drawable.mlm_invitation_background);
		energeticColorsMap.put("8bc404", R.drawable.mlm_single_presentation_background);
		energeticColorsMap.put("0b8803", R.drawable.mlm_group_presentation_background);
		energeticColorsMap.put("ebd01d", R.drawable.mlm_follow_up_background);
		energeticColorsMap.put("ff7e00", R.drawable.mlm_enrolling_background);
		energeticColorsMap.put("bc0197", R.drawable.mlm_new_member_orientation_background);
		energeticColorsMap.put("a00393", R.drawable.mlm_team_training_background);
		energeticColorsMap.put("0456d1", R.drawable.mlm_promoting_events_background);
		energeticColorsMap.put("5e33ca", R.drawable.mlm_building_depth_background);
		energeticColorsMap.put("b5b5b5", R.drawable.mlm_other_background);
	}

	@Override
	public View getItemView(int position, View item, ViewGroup parent, LayoutInflater inflater, Context context) {
		BaseContactTimelineHolder viewHolder = null;
		ContactTimelineElement element = getItem(position);
		Type itemType = element.getType();

		// No view to reuse: inflate the type's layout without a parent and store the new holder
		// under the layout id, which serves as the resource-id key View.setTag(int, Object)
		// requires.
		if (item == null) {
			Logger.w("CONVERT VIEW NULL : TYPE :   "+itemType);
			switch (itemType) {
				case ACTION:
					item = inflater.inflate(R.layout.item_contact_details_action_timeline_list, null);
					viewHolder = new ActionViewHolder(item);
					item.setTag(R.layout.item_contact_details_action_timeline_list, viewHolder);
					break;
				case EVENT:
					item = inflater.inflate(R.layout.item_contact_details_event_timeline_list, null);
					viewHolder = new EventViewHolder(item);
					item.setTag(R.layout.item_contact_details_event_timeline_list, viewHolder);
					break;
				case LABEL:
					item = inflater.inflate(R.layout.item_contact_details_label_timeline_list, null);
					viewHolder = new LabelViewHolder(item);
					item.setTag(R.layout.item_contact_details_label_timeline_list, viewHolder);
					break;
				// IPRESSO rows reuse the event layout and its tag key with a different holder
				// class; their own view type keeps the two from being recycled into each other.
				case IPRESSO:	
					item = inflater.inflate(R.layout.item_contact_details_event_timeline_list, null);
					viewHolder = new IpressoViewHolder(item);
					item.setTag(R.layout.item_contact_details_event_timeline_list, viewHolder);
					break;	
			}
		} else {
				// Reused view: fetch the holder stored under the same key; the cast holds because
				// the view was built for this same Type.
				switch (itemType) {
				case ACTION:
					viewHolder = (ActionViewHolder) item.getTag(R.layout.item_contact_details_action_timeline_list);
					break;
				case EVENT:
					viewHolder = (EventViewHolder) item.getTag(R.layout.item_contact_details_event_timeline_list);
					break;
				case LABEL:
					viewHolder = (LabelViewHolder) item.getTag(R.layout.item_contact_details_label_timeline_list);
					break;
				case IPRESSO:	
					viewHolder = (IpressoViewHolder) item.getTag(R.layout.item_contact_details_event_timeline_list);
					break;	
			}
		}

		if (viewHolder != null) {
			viewHolder.fill(element, context);
		}
		// Visibility is set in both branches because a recycled row that was last may now sit
		// mid-list, and the reverse.
		if (position == getCount() - 1) {
			// последний элемент
			viewHolder.getBottomLine().setVisibility(View.GONE);
		} else {
			viewHolder.getBottomLine().setVisibility(View.VISIBLE);
		}

		return item;

	}

	/**
	 * Parses a hex color, adding "#" when missing; for example "ff7e00" becomes "#ff7e00". Any
	 * parse failure, including a null color, is logged and yields Color.BLUE.
	 */
	private static int getColorFromString(String color) {
		int resultColor;
		try {
			if (color.trim().startsWith("#")) {
				resultColor = Color.parseColor(color);
			} else {
				resultColor = Color.parseColor("#" + color);
			}
		} catch (Exception e) {
			Logger.e("Error when try parse color for contact details timeline, color with name : ["+color+"] is not valid !", e);
			resultColor = Color.BLUE;
		}
		return resultColor;
	}

	@Override
	public int getItemViewType(int position) {
		ContactTimelineElement element = getItem(position);
		return element.getType().ordinal();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return CONTACT_TIMELINE_TYPES_COUNT;
	}

	/**
	 * Inner, not static, because fill reads the adapter's energeticColorsMap.
	 */
	class ActionViewHolder extends BaseContactTimelineHolder {
		TypefaceTextView name;
		ImageView actionImage;
		View bottomLine;

		public ActionViewHolder(View convertView) {
			actionImage = (ImageView) convertView.findViewById(R.id.image);
			name = (TypefaceTextView) convertView.findViewById(R.id.name);
			bottomLine = convertView.findViewById(R.id.contact_attribute_line_bottom);
		}

		@Override
		public void fill(ContactTimelineElement element, Context context) {
			// A color missing from the map makes get return null, whose unboxing to int throws;
			// the catch then leaves the image's current background unchanged and the name is still
			// set.
			try {
				actionImage.setBackgroundDrawable(context.getResources().getDrawable(energeticColorsMap.get(element.getColor())));
			} catch (Exception e) {
				e.printStackTrace();
			}
			name.setText(element.getName());
		}

		@Override
		public View getBottomLine() {
			return bottomLine;
		}
	}

	/**
	 * Static because it uses no adapter state; it only sets the label text.
	 */
	static class LabelViewHolder extends BaseContactTimelineHolder {
		TypefaceButton name;
		View bottomLine;

		public LabelViewHolder(View convertView) {
			name = (TypefaceButton) convertView.findViewById(R.id.name);
			bottomLine = convertView.findViewById(R.id.contact_attribute_line_bottom);
		}

		@Override
		public void fill(ContactTimelineElement element, Context context) {
			name.setText(element.getName());
		}

		@Override
		public View getBottomLine() {
			return bottomLine;
		}
	}

	/**
	 * Inner because fill uses the adapter's formatters; dated from the element's UserActivity
	 * rather than from an event.
	 */
	class IpressoViewHolder extends BaseContactTimelineHolder {
		TypefaceTextView name;
		TypefaceTextView date;
		PorterDuffImageView eventImage;
		TypefaceButton planOnButton;
		View bottomLine;

		public IpressoViewHolder(View convertView) {
			eventImage = (PorterDuffImageView) convertView.findViewById(R.id.image);
			name = (TypefaceTextView) convertView.findViewById(R.id.name);
			date = (TypefaceTextView) convertView.findViewById(R.id.date);
			planOnButton = (TypefaceButton) convertView.findViewById(R.id.plan_on);
			bottomLine = convertView.findViewById(R.id.contact_attribute_line_bottom);
		}

		@Override
		public View getBottomLine() {
			return bottomLine;
		}

		@Override
		public void fill(ContactTimelineElement element, Context context) {
			try {
				// The color is parsed rather than looked up in the map, so any valid hex string
				// works here, with blue for invalid ones.
				int color = getColorFromString(element.getColor());
				ShapeDrawable circle = new ShapeDrawable(new OvalShape());
				circle.getPaint().setColor(color);
				circle.getPaint().setStyle(Paint.Style.FILL);
				circle.getPaint().setAntiAlias(true);
				eventImage.setBackgroundDrawable(circle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			// getActivityDate() is turned into epoch milliseconds with longValue(); the same
			// instant feeds both the date and time parts of the string resource.
			String dateFormat = eventDatesFormatter.print(element.getUserActivity().getActivityDate().longValue());
			String time = hoursFormatter.print(element.getUserActivity().getActivityDate().longValue());
			String activityDate = context.getString(R.string.contact_group_event_date, dateFormat, time);
			date.setText(activityDate);
			name.setText(element.getName());
			eventImage.setPorterDuffActive(false);
			eventImage.setImageResource(R.drawable.ic_ipresso_logo);
			
			
			// The logo is padded by 16 dp on each side, converted to pixels for the device.
			int padding = PixelUtil.dpToPx(16, context);
			
			eventImage.setPadding(padding, padding, padding, padding);
			// These rows never offer the plan action or start a pulse, so any animation on the
			// image is cleared.
			planOnButton.setVisibility(View.GONE);
			if (eventImage.getAnimation() != null) {
				eventImage.clearAnimation();
			}
		}
	}
	
	/**
	 * Inner because fill uses the adapter's formatters and color map; each holder owns a Handler
	 * and keeps its last pulse Runnable so a rebind can cancel it.
	 */
	class EventViewHolder extends BaseContactTimelineHolder {
		TypefaceTextView name;
		TypefaceTextView date;
		PorterDuffImageView eventImage;
		TypefaceButton planOnButton;
		View bottomLine;
		ImageView noteImage;
		/**
		 * Created on the thread that builds the holder, the UI thread in getItemView, so posted
		 * runnables run where views may be touched.
		 */
		private final Handler festHandler = new Handler();
		private Runnable pulseRunnable;

		public EventViewHolder(View convertView) {
			eventImage = (PorterDuffImageView) convertView.findViewById(R.id.image);
			name = (TypefaceTextView) convertView.findViewById(R.id.name);
			date = (TypefaceTextView) convertView.findViewById(R.id.date);
			planOnButton = (TypefaceButton) convertView.findViewById(R.id.plan_on);
			bottomLine = convertView.findViewById(R.id.contact_attribute_line_bottom);
			noteImage = (ImageView) convertView.findViewById(R.id.event_note_indicator);
		}

		@Override
		public View getBottomLine() {
			return bottomLine;
		}

		@Override
		public void fill(ContactTimelineElement element, final Context context) {
			noteImage.setVisibility(element.getEventWrapper().isNote()? View.VISIBLE : View.GONE);
			try {
				// The note indicator is set before this block, so a failed color lookup leaves it
				// up to date.
				eventImage.setBackgroundDrawable(context.getResources().getDrawable(energeticColorsMap.get(element.getColor())));
			} catch (Exception e) {
				e.printStackTrace();
			}
			String dateFormat = eventDatesFormatter.print(element.getDateTime());
			String time = hoursFormatter.print(element.getDateTime());
			String eventDate = context.getString(R.string.contact_group_event_date, dateFormat, time);
			date.setText(eventDate);
			name.setText(element.getName());
			// The icon comes from the group metadata for the event's local group id, looked up on
			// every bind.
			int eventImageRes = GroupDAO.getGroupById(element.getEventWrapper().getLocalGroupId(), context).imageResId;
			eventImage.setImageResource(eventImageRes);
			// Cancels a pulse still pending from this holder's previous element, so a row recycled
			// for a completed event does not start pulsing.
			festHandler.removeCallbacks(pulseRunnable);
			if (!element.isCompleted()) {
				// Show only for not completed events; the pulse starts on the next 2-second boundary
				planOnButton.setVisibility(View.VISIBLE);
				// For example, at a time ending in 5350 ms the offset is 1350 and the delay 650
				// ms, so every pulse starts on a multiple of 2000 ms of clock time.
				long currTime = System.currentTimeMillis();
				long offset = currTime % 2000;
				Logger.i("CURR TIME MILLIS " + currTime + " ,OFFSET : " + offset);
				festHandler.postDelayed(pulseRunnable = new Runnable() {

					@Override
					public void run() {
						// The animation is loaded fresh on each run and started once; removing
						// this runnable also drops any copy still queued.
						final Animation pulse = AnimationUtils.loadAnimation(context, R.anim.pulse);
						eventImage.startAnimation(pulse);
						festHandler.removeCallbacks(this);
					}
				}, 2000 - offset);

			} else {
				// Completed events hide the plan button and clear a pulse started while the row
				// showed another element.
				planOnButton.setVisibility(View.GONE);
				if (eventImage.getAnimation() != null) {
					eventImage.clearAnimation();
				}
			}
		}
	}
}
