/*
 * Backs a RecyclerView that lists a day's calendar events and training schedule items, inflating
 * one row layout for events and another for trainings as chosen by getItemViewType. The
 * constructor fills static formatting state (time formatter, pixel sizes, typefaces, calendar
 * list) that the holders read while binding, so an adapter must be built before any row is bound.
 * onBindViewHolder gives each event the event of the row above it so EventHolder can mark the
 * current and the next event. Row clicks are posted as OfficeItemClick on the Otto bus, and
 * EventHolder exposes public methods that set strike, shade and tick state from a swipe offset.
 */
package com.evririo.android.mlm.office.eventsrecyclerfragment;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evririo.android.library.async.OttoBusProvider;
import com.evririo.android.library.google.GoogleCalendarUtils;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.PorterDuffImageView;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.EventComparator;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.model.GroupWrapper;
import com.evririo.android.mlm.model.TrainingScheduleWrapper;
import com.evririo.android.mlm.office.CalendarEventTrainingItem;
import com.evririo.android.mlm.office.eventsrecyclerfragment.ottoevents.OfficeItemClick;
import com.evririo.android.mlm.settings.timeformat.TimeFormatUtil;
import com.evririo.android.mlm.widgets.StrikeableTypefaceTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class EventsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so every adapter instance shares it; each constructor call replaces it with a
     * formatter for the locale's time pattern, used to print an event's start hour.
     */
    private static DateTimeFormatter formatter;

    /**
     * Pixel size of the group icon, converted from 24dp in the constructor and applied to the icon
     * on every bind.
     */
    private static int smallIconDimension;
    private static float normalEventNameTextSize;
    private static float nowEventNameTextSize;
    private static Typeface mediumTypeFace, lightTypeFace;
    /**
     * Calendars read in the constructor; used to colour each row's calendar icon and to look up a
     * row's calendar by id or name.
     */
    private static List<GoogleCalendarUtils.GCalendar> calendarsList;
    /**
     * Not owned by any one row: fill reassigns it from the group icon being bound before changing
     * its size.
     */
    private static ViewGroup.LayoutParams iconLayoutParams;
    private final static String MEDIUM = "fonts/helvetica_medium.otf";
    private final static String LIGHT = "fonts/helvetica_light.otf";

    /**
     * The same list object the caller passed in, not a copy, so addItem and removeItem change the
     * caller's list as well.
     */
    private ArrayList<CalendarEventTrainingItem> items;
    private Context context;

    /**
     * Row for one calendar event: fill resets and redraws the row, while the tick, strike and
     * shade methods change it in place during a swipe without a rebind.
     */
    public static class EventHolder extends RecyclerView.ViewHolder {
        private Context context;

        TextView eventStartDate;
        TypefaceTextView extraLabel;
        public View itemLayout;
        public StrikeableTypefaceTextView eventName;
        ImageView groupIcon;
        PorterDuffImageView lessonIcon;
        PorterDuffImageView locationIcon;
        PorterDuffImageView noteIcon;
        PorterDuffImageView reminderIcon;
        PorterDuffImageView refreshIcon;
        PorterDuffImageView calendarIcon;
        ImageView gradientLine;
        LinearLayout contentLayout;
        View shade;
        View topContainer;
        ImageView imageDoneTick;
        View imageDoneLabel;
        View imageDoneIcon;
        ImageView imageMoveTick;
        View imageMoveLabel;
        View imageMoveIcon;

        public Context getContext() {
            return context;
        }

        /**
         * Remember the last requested tick state so that repeated calls during one swipe start
         * each fade animation only once instead of restarting it on every offset update.
         */
        private boolean completedShown;
        private boolean completedHidden;
        private boolean moveOnShown;
        private boolean moveOnHidden;

        public EventHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            eventStartDate = (TextView) itemView.findViewById(R.id.event_start_hour);
            eventName = (StrikeableTypefaceTextView) itemView.findViewById(R.id.event_name);
            extraLabel = (TypefaceTextView) itemView.findViewById(R.id.extra_label);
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
            shade = itemView.findViewById(R.id.calendar_list_item_shade);
            topContainer = itemView.findViewById(R.id.top_container);
            imageDoneTick = (ImageView) itemView.findViewById(R.id.image_done_tick);
            imageDoneLabel = itemView.findViewById(R.id.text_completed);
            imageDoneIcon = itemView.findViewById(R.id.image_done);
            imageMoveTick = (ImageView) itemView.findViewById(R.id.image_move_clock);
            imageMoveLabel = itemView.findViewById(R.id.image_move);
            imageMoveIcon = itemView.findViewById(R.id.text_move);
        }

        /**
         * Redraws a recycled row for item; previousItem is the event of the row above, or null for
         * the first row or when the row above is a training, and is only used to decide the "next"
         * label.
         */
        public void fill(EventWrapper item, EventWrapper previousItem) {
            // Cancels any horizontal offset left by a swipe on the row's previous use.
            itemLayout.setTranslationX(0);

            // Undo everything a previous bind may have set (icons, now-size text, label, bold
            // hour) before the branches below decide what to show.
            lessonIcon.setVisibility(View.GONE);
            noteIcon.setVisibility(View.GONE);
            locationIcon.setVisibility(View.GONE);
            reminderIcon.setVisibility(View.GONE);
            refreshIcon.setVisibility(View.GONE);
            eventName.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalEventNameTextSize);
            extraLabel.setVisibility(View.GONE);
            eventStartDate.setVisibility(View.VISIBLE);
            eventStartDate.setTypeface(lightTypeFace);

            // Raw pixel padding; the "now" branch below raises it to 24 at top and bottom.
            contentLayout.setPadding(0, 8, 0, 0);
            iconLayoutParams = groupIcon.getLayoutParams();

            // Only completed items set the completed flags here, so the first hide request during
            // a swipe fades the visible tick; the move-on flags are reset for every item because
            // its tick always starts hidden.
            if (item.isCompleted()) {
                completedShown = true;
                completedHidden = false;
            }
            moveOnShown = false;
            moveOnHidden = true;

            DateTime startDateTime = item.getStartDateTime();
            final String eventStartDateValue = formatter.print(startDateTime);
            eventName.setText(item.getTitle());
            // Timed events show their formatted start hour in black; all-day events drop the hour
            // and keep the top row only when at least one status icon would be shown in it.
            if (!item.isAllDay()) {
                topContainer.setVisibility(View.VISIBLE);
                eventStartDate.setVisibility(View.VISIBLE);
                eventStartDate.setText(eventStartDateValue);
                gradientLine.setVisibility(View.VISIBLE);
                eventName.setTextColor(context.getResources().getColor(R.color.black));

            } else {
                eventStartDate.setVisibility(View.GONE);
                eventStartDate.setText("");
                eventName.setTextColor(context.getResources().getColor(R.color.all_day_event_color_normal_selected));

                if (isAnyIcon(item)) {
                    topContainer.setVisibility(View.VISIBLE);
                    gradientLine.setVisibility(View.VISIBLE);
                } else {
                    topContainer.setVisibility(View.GONE);
                    gradientLine.setVisibility(View.GONE);
                    hideStartHourExtraLabelAndIcons();
                }
            }

            // Open events get transparent ticks, no strike and no shade; completed events take the
            // else branch with half shade, full strike and the done tick visible.
            if (item.isCompleted() == false) {

                imageDoneTick.setAlpha(0f);
                imageMoveTick.setAlpha(0f);
                iconLayoutParams.width = smallIconDimension;
                iconLayoutParams.height = smallIconDimension;
                groupIcon.setLayoutParams(iconLayoutParams);

                findEventIcons(item);

                DateTime nowDateTime = DateTime.now();
                if (item.isAllDay() == false) {
                    // An event counts as "now" only when it has started and not yet ended, both
                    // compared strictly with the current time; it then gets a larger title, extra
                    // padding, a medium-weight hour and the now label.
                    if (item.getStartDateTime().isBefore(nowDateTime) && item.getEndDateTime().isAfter(nowDateTime)) {
                        contentLayout.setPadding(contentLayout.getPaddingLeft(), 24, contentLayout.getPaddingRight(), 24);
                        eventName.setTextSize(TypedValue.COMPLEX_UNIT_PX, nowEventNameTextSize);
                        eventName.setText((eventName.getText().toString()));
                        eventStartDate.setTypeface(mediumTypeFace);
                        extraLabel.setVisibility(View.VISIBLE);
                        extraLabel.setTextColor(getContext().getResources().getColor(R.color.office_now_event));
                        extraLabel.setText(R.string.create_event_now_label);
                    } else if (previousItem != null && previousItem.getStartDateTime().isBefore(nowDateTime) && item.getStartDateTime().isAfter(nowDateTime)) {
                        extraLabel.setVisibility(View.VISIBLE);
                        eventName.setTextColor(context.getResources().getColor(R.color.office_event_name));
                        extraLabel.setTextColor(context.getResources().getColor(R.color.all_day_event_color_normal_selected));
                        extraLabel.setText(R.string.create_event_next_label);
                    }
                }

                // Strike offset 0 draws no strike line and 1 a full one, matching the range used
                // by setStrikeOffset.
                eventName.setStrikeOffset(0);
                shade.setAlpha(0);

                // mutate gives this row its own drawable state so changes to it are not shared
                // with other views loading the same resource.
                Drawable icon = context.getResources().getDrawable(item.getGroupName(context).fillImageResId).mutate();
                groupIcon.setImageDrawable(icon);

                setCalendarColor(item);
            } else {
                // Half shade plus full strike is the same look reset(true) animates back to after
                // a cancelled swipe.
                shade.setAlpha(0.5f);
                eventName.setStrikeOffset(1);

                findEventIcons(item);

                setCalendarColor(item);

                Drawable icon = context.getResources().getDrawable(item.getGroupName(context).fillImageResId).mutate();
                groupIcon.setImageDrawable(icon);

                iconLayoutParams.width = smallIconDimension;
                iconLayoutParams.height = smallIconDimension;
                groupIcon.setLayoutParams(iconLayoutParams);

                imageDoneTick.setAlpha(1.0f);
                imageMoveTick.setAlpha(0f);
            }
        }

        /**
         * True when any of the five status icons that findEventIcons can show would be visible for
         * the item.
         */
        private boolean isAnyIcon(EventWrapper item) {
            return item.isAnyReminderSet() || item.isNote() || item.isSelfCoachLesson() || item.isEventPlace() || item.isPeriodicType();
        }

        /**
         * Periodic events and those carrying a local original event id take the colour of the
         * calendar whose name equals the app's calendar name; every other event takes the colour
         * of the calendar whose id matches the event's calendar id. With no match the icon keeps
         * its previous colour.
         */
        private void setCalendarColor(EventWrapper item) {
            if (item.isPeriodicType() || item.getLocalOriginalEventId() != null) {
                for (GoogleCalendarUtils.GCalendar cal : calendarsList) {
                    if (cal.getName().equals(context.getString(R.string.mlm_calendar_name))) {
                        calendarIcon.setPorterDuffColor(cal.getColor());
                    }
                }
            } else {
                for (GoogleCalendarUtils.GCalendar cal : calendarsList) {
                    // Calendar ids are longs while the event stores its calendar as a string, so
                    // the id is turned into text before comparing.
                    if (Long.toString(cal.getCalendarId()).equals(item.getCalendar())) {
                        calendarIcon.setPorterDuffColor(cal.getColor());
                    }

                }
            }
        }

        /**
         * Used for all-day events with no status icons, where the whole top container is hidden as
         * well.
         */
        private void hideStartHourExtraLabelAndIcons() {
            eventStartDate.setVisibility(View.GONE);
            extraLabel.setVisibility(View.GONE);
            lessonIcon.setVisibility(View.GONE);
            locationIcon.setVisibility(View.GONE);
            noteIcon.setVisibility(View.GONE);
            reminderIcon.setVisibility(View.GONE);
            refreshIcon.setVisibility(View.GONE);
        }

        /**
         * Shows each status icon only when its condition holds, so a recycled row never keeps an
         * icon from the previous item.
         */
        private void findEventIcons(EventWrapper item) {
            locationIcon.setVisibility(item.isEventPlace() ? View.VISIBLE : View.GONE);
            locationIcon.getDrawable().mutate();

            lessonIcon.setVisibility(item.isSelfCoachLesson() ? View.VISIBLE : View.GONE);
            lessonIcon.getDrawable().mutate();

            noteIcon.setVisibility(item.isNote() ? View.VISIBLE : View.GONE);
            noteIcon.getDrawable().mutate();

            reminderIcon.setVisibility(item.isAnyReminderSet() ? View.VISIBLE : View.GONE);
            reminderIcon.getDrawable().mutate();

            refreshIcon.setVisibility(!item.isPeriodicType() ? View.GONE :View.VISIBLE);
            refreshIcon.getDrawable().mutate();
        }

        /**
         * Swaps the row's background hint from the done views to the move views; hideMoveOnLabel
         * does the reverse.
         */
        public void hideCompletedLabel() {
            imageDoneTick.setVisibility(View.GONE);
            imageDoneLabel.setVisibility(View.GONE);
            imageDoneIcon.setVisibility(View.GONE);

            imageMoveTick.setVisibility(View.VISIBLE);
            imageMoveLabel.setVisibility(View.VISIBLE);
            imageMoveIcon.setVisibility(View.VISIBLE);
        }

        public void hideMoveOnLabel() {
            imageDoneTick.setVisibility(View.VISIBLE);
            imageDoneLabel.setVisibility(View.VISIBLE);
            imageDoneIcon.setVisibility(View.VISIBLE);

            imageMoveTick.setVisibility(View.GONE);
            imageMoveLabel.setVisibility(View.GONE);
            imageMoveIcon.setVisibility(View.GONE);
        }

        /**
         * With offsetType false the offset is used directly; otherwise the strike is drawn in
         * reverse and clamped at zero, for example offset 0.3 gives 0.7 and offset 1.2 gives 0.
         */
        public void setStrikeOffset(boolean offsetType, float offset) {
            if (offsetType == false) {
                eventName.setStrikeOffset(offset);
            } else {
                float wantedOffset = 1 - offset;
                eventName.setStrikeOffset(wantedOffset > 0 ? wantedOffset : 0);
            }
        }

        /**
         * With offsetType false the shade follows the offset up to a cap of 0.5, so 0.8 gives 0.5;
         * otherwise it fades down from 0.5, so offset 0.2 gives alpha 0.3.
         */
        public void setBackgroundColor(boolean offsetType, float offset) {
            if (offsetType == false) {
                shade.setAlpha(offset > 0.5f ? 0.5f : offset);
            } else {
                shade.setAlpha(0.5f - offset);
            }
        }

        /**
         * Returns a row to its resting look after a swipe, animating the shade over 200 ms to 0
         * for open items or 0.5 for completed ones and setting the strike to 0 or 1.
         */
        public void reset(boolean currentlyLongComplete) {
            shade.animate().alpha(currentlyLongComplete == false ? 0f : 0.5f).setDuration(200);
            eventName.setStrikeOffset(currentlyLongComplete == false ? 0 : 1);
        }

        /**
         * Past the halfway point the tick shows the state the swipe would switch to, so an open
         * item shows it and a completed item hides it; before that point the tick shows the
         * current state.
         */
        public void setCompletedTick(boolean currentlyLongComplete, boolean overHalfSwipe) {
            if (overHalfSwipe) {
                if (currentlyLongComplete == false) {
                    showCompletedTick();
                }
                else {
                    hideCompletedTick();
                }
            } else {
                if (currentlyLongComplete == false) {
                    hideCompletedTick();
                }
                else {
                    showCompletedTick();
                }
            }
        }

        /**
         * The move-on tick is shown only while the swipe is past halfway.
         */
        public void setMoveOnTick(boolean overHalfSwipe) {
            if (overHalfSwipe) {
                showMoveOnTick();
            } else {
                hideMoveOnTick();
            }
        }

        /**
         * Fades the done tick in over 300 ms, skipped when it was already requested visible.
         */
        public void showCompletedTick() {
            if (completedShown == false) {
                imageDoneTick.animate().alpha(1f).setDuration(300);
                completedShown = true;
                completedHidden = false;
            }
        }

        public void hideCompletedTick() {
            if (completedHidden == false) {
                imageDoneTick.animate().alpha(0f).setDuration(300);
                completedHidden = true;
                completedShown = false;
            }
        }

        public void showMoveOnTick() {
            if (moveOnShown == false) {
                imageMoveTick.animate().alpha(1f).setDuration(300);
                moveOnShown = true;
                moveOnHidden = false;
            }
        }

        public void hideMoveOnTick() {
            if (moveOnHidden == false) {
                imageMoveTick.animate().alpha(0f).setDuration(300);
                moveOnShown = false;
                moveOnHidden = true;
            }
        }
    }

    /**
     * Row for one training schedule item; fill sets its title, icon, strike and background and
     * installs its own click listener.
     */
    static class TrainingHolder extends RecyclerView.ViewHolder {
        StrikeableTypefaceTextView title;
        ImageView groupIcon;
        private Context context;
        LinearLayout backgroundLayout;

        public TrainingHolder(View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            title = (StrikeableTypefaceTextView) itemView.findViewById(R.id.title);
            groupIcon = (ImageView) itemView.findViewById(R.id.group_icon);
            backgroundLayout = (LinearLayout) itemView.findViewById(R.id.background_layout);
        }

        /**
         * The background is first set to the note colour so a recycled row does not keep the
         * completed colour from its previous item.
         */
        public void fill(TrainingScheduleWrapper training) {
            title.setText(training.getTitle());
            backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.post_it_note));
            // Exercises take the icon of their group and are never struck through; other trainings
            // use a gray icon and are struck through with a fixed background colour once
            // completed.
            if (training.isExercise()) {
                GroupWrapper.GroupMetadata groupMetadata = GroupWrapper.GroupMetadata.getByGroupId(training.getGroupId());
                Drawable icon = context.getResources().getDrawable(groupMetadata.fillImageResId).mutate();
                groupIcon.setImageDrawable(icon);
                title.setStrikeOffset(0);

            } else {
                Drawable icon = context.getResources().getDrawable(R.drawable.ic_group_other_gray).mutate();
                groupIcon.setImageDrawable(icon);
                if (training.isCompleted()) {
                    title.setStrikeOffset(1);
                    backgroundLayout.setBackgroundColor(0xFF808080);
                } else {
                    title.setStrikeOffset(0);
                    backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.post_it_note));
                }
            }

            // Posts the row's position at the moment of the click, so it reflects insertions or
            // removals made after binding.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OttoBusProvider.getInstance().post(new OfficeItemClick(getPosition()));
                }
            });
        }

        public Context getContext() {
            return context;
        }
    }

    /**
     * Must run before any row is bound, because the holders read the static formatter, sizes,
     * typefaces and calendar list it sets; every new instance overwrites them for all instances.
     */
    public EventsRecyclerAdapter(ArrayList<CalendarEventTrainingItem> itemsList, Context contxt) {
        items = itemsList;
        context = contxt;
        formatter = DateTimeFormat.forPattern(TimeFormatUtil.getTimePatternForLocale(context));
        // 24dp becomes 72 px on a density 3.0 screen, rounded to the nearest whole pixel.
        smallIconDimension = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics()));
        normalEventNameTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, contxt.getResources().getDisplayMetrics());
        nowEventNameTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, contxt.getResources().getDisplayMetrics());
        calendarsList = GoogleCalendarUtils.getCalendarsFromGoogleCalendar(context, false);
        // Typefaces are loaded from assets only once per process and then reused by every later
        // adapter.
        if (mediumTypeFace == null) {
            mediumTypeFace = Typeface.createFromAsset(contxt.getAssets(), MEDIUM);
        }
        if (lightTypeFace == null) {
            lightTypeFace = Typeface.createFromAsset(contxt.getAssets(), LIGHT);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Type 0 is returned by getItemViewType only for events; every other item gets the
        // training layout.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_day_events_list2, parent, false);
            viewHolder = new EventHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_day_events_training, parent, false);
            viewHolder = new TrainingHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows reach this point already inflated with the holder class matching getItemViewType,
        // which makes the casts below hold.
        CalendarEventTrainingItem item = items.get(position);
        if (item.isEvent()) {
            // The first row has no predecessor; for later rows the predecessor's event is null
            // when it is a training, which fill treats like no predecessor.
            if (position - 1 >= 0) {
                CalendarEventTrainingItem previousItem = items.get(position - 1);
                ((EventHolder) holder).fill(item.getEvent(), previousItem.getEvent());
            } else {
                ((EventHolder) holder).fill(item.getEvent(), null);
            }
            // The listener reads the holder's position at click time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OttoBusProvider.getInstance().post(new OfficeItemClick(holder.getPosition()));
                }
            });
        }
        // Checked separately from isEvent, so an item reporting both kinds would be filled twice.
        if (item.isTraining()) {
            ((TrainingHolder) holder).fill(item.getTraining());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not an event is treated as a training row.
        return items.get(position).isEvent() ? 0 : 1;
    }

    public CalendarEventTrainingItem getItem(int index) {
        return items.get(index);
    }

    /**
     * Always inserts at the top and tells the RecyclerView to animate only that insertion.
     */
    public void addItem(CalendarEventTrainingItem item) {
        items.add(0, item);
        notifyItemInserted(0);
    }

    /**
     * The position must be within 0 and the current size, or the list insertion throws.
     */
    public void addItem(int position, CalendarEventTrainingItem item) {
        Logger.i("INSERT ITEM AT POSITION [" + position + "]");
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void removeItem(int index) {
        items.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Replaces the list reference and redraws every row without item animations.
     */
    public void setItems(ArrayList<CalendarEventTrainingItem> itemsList) {
        this.items = itemsList;
        notifyDataSetChanged();
    }

    // Not completed trainings come first, followed by the events in list order
    public int getItemPosition(CalendarEventTrainingItem item) {
        // Completed trainings fall into neither list, so they add nothing to the returned
        // position.
        ArrayList<CalendarEventTrainingItem> tempNotCompletedTrainings = new ArrayList<CalendarEventTrainingItem>();
        ArrayList<EventWrapper> tempEventList = new ArrayList<EventWrapper>();
        for (CalendarEventTrainingItem it : items) {
            if (it.getTraining() != null && !it.getTraining().isCompleted()) {
                tempNotCompletedTrainings.add(new CalendarEventTrainingItem(null, it.getTraining()));
            } else if (it.getEvent() != null) {
                tempEventList.add(it.getEvent());
            }

        }
        // The new item is added to a copy of the events before sorting, so the result is the index
        // it would take among them, and the adapter's list is left unchanged.
        tempEventList.add(item.getEvent());
        Collections.sort(tempEventList, EventComparator.MLM_LIST_ORDER);
        // Example: with two open trainings and three events, an event that sorts to index 1
        // returns 2 + 1 = 3.
        return tempNotCompletedTrainings.size() + tempEventList.indexOf(item.getEvent());
    }

    /**
     * Returns null for training rows and for events whose calendar id matches no loaded calendar.
     */
    public GoogleCalendarUtils.GCalendar getGCalendarForPosition(int position) {
        CalendarEventTrainingItem item = getItem(position);
        if (item.getEvent() != null) {
            for (GoogleCalendarUtils.GCalendar calendarInfo : calendarsList) {
                if (Long.toString(calendarInfo.getCalendarId()).equals(item.getEvent().getCalendar())) {
                    return calendarInfo;
                }
            }
        }
        return null;
    }

    /**
     * Counts every event and every training, completed or not, in overall, and only completed ones
     * in completed.
     */
    public String getItemsCompletedText() {
        EventWrapper checkEvent;
        TrainingScheduleWrapper checkTraining;
        int completed = 0;
        int overall = 0;
        for (CalendarEventTrainingItem iter : items) {

            checkEvent = iter.getEvent();
            checkTraining = iter.getTraining();

            if (checkEvent != null) {
                if (checkEvent.isCompleted()) {
                    completed++;
                    overall++;
                } else {
                    overall++;
                }
            }

            if (checkTraining != null) {
                if (checkTraining.isCompleted()) {
                    completed++;
                    overall++;
                } else {
                    overall++;
                }
            }
        }
        // For example two completed out of five items gives "2/5"; an empty list gives "0/0".
        return completed + "/" + overall;
    }

    /**
     * True only when one calendar matches the event's calendar id and also carries the app's
     * calendar name.
     */
    public boolean isSystemCalendar(EventWrapper item) {
        for (GoogleCalendarUtils.GCalendar cal : calendarsList) {
            if (Long.toString(cal.getCalendarId()).equals(item.getCalendar()) && cal.getName().equals(context.getString(R.string.mlm_calendar_name))) {
                return true;
            }

        }
        return false;
    }
}
