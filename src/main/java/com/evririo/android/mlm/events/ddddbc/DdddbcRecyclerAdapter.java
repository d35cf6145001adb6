/*
 * Renders the periodic events list for a RecyclerView, with a header row at position 0 and one row
 * per event after it, so an adapter position is the list index plus one. Each bind first resets a
 * recycled event row with initHolder. It then sets the start time, the title colour, a white or
 * grey background, the group icon at 24dp, the feature icons and the calendar icon colour. Row
 * clicks pass the adapter position to the presenter, and the calendar list supplies the calendar
 * icon colours.
 */
package com.evririo.android.mlm.events.ddddbc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evririo.android.library.google.GoogleCalendarUtils;
import com.evririo.android.library.widget.PorterDuffImageView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.widgets.StrikeableTypefaceTextView;

import java.util.List;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Recycler view adapter for the periodic events list, with a header in the first row
 *
 */
public class DdddbcRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    // The background color of a completed event
    private static final int GREY = 0xFF808080;
    /**
     * Asset path of the typeface that is loaded once, on the first event bind, into lightTypeFace.
     */
    private static final String LIGHT = "fonts/helvetica_light.otf";

    private List<EventWrapper> items;
    /**
     * Device calendars used only to pick the calendar icon colour, matched by id or by the app
     * calendar's name.
     */
    private List<GoogleCalendarUtils.GCalendar> calendarsList;
    private DdddbcPresenterInterface presenter;
    private DateTimeFormatter formatter;
    /**
     * Shared layout params, re-read from the bound row's group icon in initHolder, so they must be
     * fetched there before the icon size is set.
     */
    private ViewGroup.LayoutParams lp;

    /**
     * Created lazily because a Context is available only from a holder.
     */
    private Typeface lightTypeFace;


    public DdddbcRecyclerAdapter (List<EventWrapper> items, List<GoogleCalendarUtils.GCalendar> calendarsList, DdddbcPresenterInterface presenter)
    {
        // Stable ids require getItemId to give each row a lasting id, which is why it prefers the
        // local event id over the position.
        setHasStableIds(true);
        this.items = items;

        this.calendarsList = calendarsList;
        this.presenter = presenter;
        // Hours and minutes on a 24-hour clock, e.g. five past nine in the evening shows as 21:05.
        this.formatter = DateTimeFormat.forPattern("HH:mm");

    }

    // Returns the local event id as the stable id when available, otherwise the position

    @Override
    public long getItemId(int position)
    {
        // The header at position 0 always gets id 0; an event without a local id falls back to its
        // position, e.g. position 3 gives id 3.
        long id = position;
        if (position > 0)
        {
            EventWrapper item = getItem(position);
            if (item != null)
            {
                if(item.getLocalEventId()!=null)
                    id = item.getLocalEventId();
            }
        }
        return id;
    }

    /**
     * Returns the element at the specified index.
     * Note that we added a header, which means that the index and the position in the list
     * are different.
     */
    public EventWrapper getItem(int position)
    {
        // Position 0 is the header and yields null; position 3 reads items.get(2).
        return position <= 0 ? null : items.get(position - 1);
    }


    /** Called when RecyclerView needs a new RecyclerView.ViewHolder of the given type
     *  to represent an item. Returns a reference to the newly created RecyclerView.ViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup viewGroup, int position)
    {
        RecyclerView.ViewHolder viewHolder;
        // The second argument is the view type from getItemViewType, so passing it back through
        // that method maps 0 to the header and 1 to an event row.
        if (getItemViewType(position) == 0)
        {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.header_ddddbc_recycler_view, viewGroup, false);
            viewHolder = new HeaderHolder(view);
        }
        else
        {
            // Create a new View for the item
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ddddbc_recycler_view, viewGroup, false);
            viewHolder = new EventHolder(view, presenter);
        }
        return viewHolder;
    }

    /**
     * Get the type of the View that will be created by onCreateViewHolder
     * for the item at the given position.
     */
    @Override
    public int getItemViewType (int position)
    {
        return position == 0 ? 0 : 1;
    }

    /**
     * Called by RecyclerView to display the data at the specified position.
     * Updates the content of the {@link EventHolder#itemView} to reflect the item at
     * the given position. We do this by setting the fields on the ViewHolder
     */
    @Override
    public void onBindViewHolder (RecyclerView.ViewHolder viewHolder, int position)
    {
        // The header has no data, so only event rows are bound.
        if (viewHolder instanceof EventHolder)
        {
            EventHolder eventHolder = (EventHolder) viewHolder;
            Context context = eventHolder.getContext();
            if (lightTypeFace == null)
                lightTypeFace = Typeface.createFromAsset(context.getAssets(), LIGHT);

            EventWrapper item = getItem(position);

            // The time is written before initHolder, which changes only visibility and padding, so
            // the text survives the reset.
            eventHolder.eventStartDate.setText(item.getStartDateTime().toString(formatter));
            eventHolder = initHolder(eventHolder);

            // Timed events always show the gradient line with black titles; all-day events use
            // their own title colour and keep the line only when they have at least one feature
            // icon.
            if (!item.isAllDay())
            {
                eventHolder.gradientLine.setVisibility(View.VISIBLE);
                eventHolder.eventName.setTextColor(context.getResources().getColor(R.color.black));
            }
            else
            {
                eventHolder.eventName.setTextColor(context.getResources().getColor(R.color.all_day_event_color_normal_selected));
                if (isAnyIcon(item))
                    eventHolder.gradientLine.setVisibility(View.VISIBLE);
                else
                {
                    eventHolder.gradientLine.setVisibility(View.GONE);
                    // An all-day event without icons hides its start time and icon row, leaving
                    // only the title.
                    eventHolder.hideStartHourExtraLabelAndIcons();
                }
            }

            eventHolder.eventName.setText(item.getTitle());
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Both branches set the background, strike offset, icons, colour and icon size, so a
            // recycled row never keeps the other state.
            if (!item.isCompleted())
            {
                eventHolder.itemLayout.setBackgroundColor(Color.WHITE);

                // Set iconGroup size to 24dp
                lp.width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, displayMetrics));
                // At a density of 2.0, 24dp gives 48 pixels; at 1.5 it gives 36.
                lp.height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, displayMetrics));
                eventHolder.groupIcon.setLayoutParams(lp);

                findEventIcons(eventHolder, item);
                eventHolder.eventName.setStrikeOffset(0f);
                // mutate gives this row its own drawable state, so later changes to it do not
                // spread to other views sharing the resource.
                Drawable icon = context.getResources().getDrawable(item.getGroupName(context).fillImageResId).mutate();
                eventHolder.groupIcon.setImageDrawable(icon);
                setCalendarColor(eventHolder, item);
            }
            else
            {
                eventHolder.itemLayout.setBackgroundColor(GREY);
                eventHolder.eventName.setStrikeOffset(1f);
                findEventIcons(eventHolder, item);
                setCalendarColor(eventHolder, item);

                Drawable icon = context.getResources().getDrawable(item.getGroupName(context).fillImageResId).mutate();
                eventHolder.groupIcon.setImageDrawable(icon);

                // Set iconGroup size to 24dp
                lp.width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, displayMetrics));
                lp.height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, displayMetrics));
                eventHolder.groupIcon.setLayoutParams(lp);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        // One extra row for the header, so an empty list still shows one row.
        return items.size() + 1;
    }

    // Returns the data model
    public List<EventWrapper> getItems ()
    {
        return items;
    }

    // Replaces the data in the list
    public void setItems (List<EventWrapper> items)
    {
        // Only the reference is replaced; no change notification is sent here.
        this.items = items;
    }

    // Holds the header view of the list
    static class HeaderHolder extends RecyclerView.ViewHolder
    {

        HeaderHolder (View itemView)
        {
            super(itemView);
        }
    }

    // Holds references to the views of an event row
    static class EventHolder extends RecyclerView.ViewHolder
    {

        TextView eventStartDate;
        StrikeableTypefaceTextView eventName;
        View itemLayout;
        ImageView groupIcon;
        PorterDuffImageView lessonIcon;
        PorterDuffImageView locationIcon;
        PorterDuffImageView noteIcon;
        PorterDuffImageView reminderIcon;
        PorterDuffImageView refreshIcon;
        PorterDuffImageView calendarIcon;
        ImageView gradientLine;
        LinearLayout contentLayout;

        private DdddbcPresenterInterface ddddbc_presenter;
        private Context context;


        public EventHolder (View itemView, DdddbcPresenterInterface presenter)
        {

            super(itemView);
            ddddbc_presenter = presenter;
            // Kept so the adapter can read resources and the typeface asset from the holder.
            context = itemView.getContext();
            eventStartDate = (TextView)  itemView.findViewById(R.id.event_start_hour);
            eventName = (StrikeableTypefaceTextView) itemView.findViewById(R.id.event_name);
            itemLayout = itemView.findViewById(R.id.item_calendar_list_collapsed);

            groupIcon = (ImageView) itemView.findViewById(R.id.group_icon);
            lessonIcon = (PorterDuffImageView) itemView.findViewById(R.id.lesson_icon);
            locationIcon = (PorterDuffImageView) itemView.findViewById(R.id.location_icon);
            noteIcon = (PorterDuffImageView) itemView.findViewById(R.id.note_icon);
            reminderIcon = (PorterDuffImageView) itemView.findViewById(R.id.reminder_icon);
            refreshIcon = (PorterDuffImageView) itemView.findViewById(R.id.refresh_icon);
            calendarIcon = (PorterDuffImageView) itemView.findViewById(R.id.calendar_icon);
            gradientLine = (ImageView) itemView.findViewById(R.id.gradient_line);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.content_layout);


            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The adapter position includes the header, so the first event reports 1; the
                    // presenter passes it to showEventDetails unchanged.
                    ddddbc_presenter.onItemClick(getPosition());
                }
            });

        }

        private void hideStartHourExtraLabelAndIcons ()
        {
            // INVISIBLE keeps the start time's space in the row while the icons are removed from
            // the layout; the calendar icon stays.
            eventStartDate.setVisibility(View.INVISIBLE);
            lessonIcon.setVisibility(View.GONE);
            locationIcon.setVisibility(View.GONE);
            noteIcon.setVisibility(View.GONE);
            reminderIcon.setVisibility(View.GONE);
            refreshIcon.setVisibility(View.GONE);
        }

        public Context getContext ()
        {
            return context;
        }

    }

    /**
     * Sets the calendar dot color: periodic and derived events use the app calendar's color,
     * other events use the color of their own calendar
     */
    private void setCalendarColor (EventHolder holder, EventWrapper item)
    {
        // Periodic events and those with an original event id take the colour of the calendar
        // named by mlm_calendar_name; other events match their calendar id as a decimal string.
        // The loops do not stop at a match, so the colour of the last matching calendar is the one
        // applied.
        if ((item.isPeriodicType()) || (item.getLocalOriginalEventId() != null))
        {
            for (GoogleCalendarUtils.GCalendar cal : calendarsList)
            {
                if (cal.getName().equals(holder.getContext().getString(R.string.mlm_calendar_name)))
                    holder.calendarIcon.setPorterDuffColor(cal.getColor());

            }
        }
        else
        {
            for (GoogleCalendarUtils.GCalendar cal : calendarsList)
            {
                if (Long.toString(cal.getCalendarId()).equals(item.getCalendar()))
                    holder.calendarIcon.setPorterDuffColor(cal.getColor());
            }
        }
    }

    /**
     * Shows location, lesson, etc. icons
     */
    private void findEventIcons (EventHolder holder, EventWrapper item)
    {
        // This method only ever makes icons visible; hiding relies on initHolder having set all
        // five to GONE earlier in the same bind.
        if (item.isEventPlace())
        {
            holder.locationIcon.setVisibility(View.VISIBLE);
            holder.locationIcon.getDrawable().mutate();
        }
        if (item.isSelfCoachLesson())
        {
            holder.lessonIcon.setVisibility(View.VISIBLE);
            holder.lessonIcon.getDrawable().mutate();
        }
        if (item.isNote())
        {
            holder.noteIcon.setVisibility(View.VISIBLE);
            holder.noteIcon.getDrawable().mutate();
        }
        if (item.isAnyReminderSet())
        {
            holder.reminderIcon.setVisibility(View.VISIBLE);
            holder.reminderIcon.getDrawable().mutate();
        }
        if (item.isPeriodicType())
        {
            holder.refreshIcon.setVisibility(View.VISIBLE);
            holder.refreshIcon.getDrawable().mutate();
        }
    }

    /**
     * Checks if event has location, lesson, note, reminder or recurrence icons
     */
    private boolean isAnyIcon (EventWrapper item)
    {
        // Same five conditions as findEventIcons, so an all-day row keeps its line exactly when
        // some icon will be shown.
        return item.isAnyReminderSet() || item.isNote() || item.isSelfCoachLesson() || item.isEventPlace() || item.isPeriodicType();
    }

    /**
     * Sets the visibility and padding of various event views on the holder
     */
    private EventHolder initHolder (EventHolder holder)
    {

        // Rows are recycled, so every feature icon is hidden and the start time shown again before
        // this bind decides what to show.
        holder.lessonIcon.setVisibility(View.GONE);
        holder.noteIcon.setVisibility(View.GONE);
        holder.locationIcon.setVisibility(View.GONE);
        holder.reminderIcon.setVisibility(View.GONE);
        holder.refreshIcon.setVisibility(View.GONE);
        holder.eventStartDate.setVisibility(View.VISIBLE);
        // setPadding takes pixels, so this is a top padding of 8 pixels whatever the density.
        holder.contentLayout.setPadding(0,8 ,0 , 0);
        // Captures the group icon's own params into the shared lp field, which both bind branches
        // then resize to 24dp.
        lp = holder.groupIcon.getLayoutParams();
        return holder;
    }


}
