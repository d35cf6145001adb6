/*
 * Binds lesson wrappers to list rows and lets the list fragment reorder, insert, replace and
 * remove lessons in the adapter's items list. Each row keeps its ViewHolder as its tag. That
 * holder owns the row's title, note, date, tick and overlay views. During a swipe the fragment
 * drives the holder: offset changes redraw the strike and overlay, crossing half distance fades
 * the tick, and a cancelled swipe resets the row. Each time a row is bound, fill() gives it the
 * settled look for its item's completion state.
 */
package com.evririo.android.mlm.selfcoach.selfcoachlesson;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evririo.android.library.widget.BaseAdapter;
import com.evririo.android.library.widget.TypefaceDateTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.SelfCoachLessonWrapper;
import com.evririo.android.mlm.widgets.StrikeableTypefaceTextView;

import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class SelfCoachLessonsAdapter extends BaseAdapter<SelfCoachLessonWrapper> {

    public SelfCoachLessonsAdapter(Activity activity, List<SelfCoachLessonWrapper> items) {
        super(activity, items);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {

        ViewHolder viewHolder;

        // Rows are recycled, so a row is inflated only when none is passed in. Its ViewHolder is
        // stored in the tag, which is also where the fragment's swipe callbacks read it from the
        // child view.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_self_coach_lesson_list, parent, false);
            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SelfCoachLessonWrapper item = getItem(position);
        viewHolder.fill(item);

        return convertView;
    }

    /**
     * The id is the lesson's local id when it has one. Otherwise, or for a null item, it falls
     * back to the position, so row 3 without an id reports 3.
     */
    @Override
    public long getItemId(int position) {
        long id = position;
        SelfCoachLessonWrapper item = getItem(position);
        if (item != null && item.getLocalSelfCoachLessonId() != null) {
            id = item.getLocalSelfCoachLessonId();
        }
        return id;
    }

    @Override
    public boolean hasStableIds() {
        return super.hasStableIds();
    }

    /**
     * Reorders the rows with the shared comparator and redraws them. The fragment calls this on
     * restart instead of loading again.
     */
    public void sort() {
        Collections.sort(items, SelfCoachLessonComparator.SELF_COACH_LESSON_COMPARATOR);
        this.notifyDataSetChanged();
    }

    /**
     * Inserting at the head and then sorting leaves the lesson where the comparator places it.
     * Nothing is redrawn here, so the caller must call notifyDataSetChanged, as onNewLessonAdded
     * does.
     */
    public void addNewLesson(SelfCoachLessonWrapper lesson) {
        items.add(0, lesson);
        Collections.sort(items, SelfCoachLessonComparator.SELF_COACH_LESSON_COMPARATOR);
    }

    /**
     * Swaps in the new lesson for the first item with the same local id, keeping that item's
     * place, and does not sort again. It reports whether a match was found. Nothing is redrawn
     * here.
     */
    public boolean replaceItem(SelfCoachLessonWrapper lesson) {
        ListIterator<SelfCoachLessonWrapper> iterator = items.listIterator();

        while (iterator.hasNext()) {
            SelfCoachLessonWrapper l = iterator.next();
            if (lesson.getLocalSelfCoachLessonId().equals(l.getLocalSelfCoachLessonId())) {
                iterator.set(lesson);
                return true;
            }
        }

        return false;
    }

    /**
     * Only the first match is removed, and an unknown id leaves the list as it was. This method
     * does not redraw either.
     */
    public void removeItemByLocalSelfCoachId(long localSelfCoachLessonId) {
        int positionToRemove = -1;

        for (int i = 0; i < items.size(); i++) {

            if (items.get(i).getLocalSelfCoachLessonId() == localSelfCoachLessonId) {
                positionToRemove = i;
                break;
            }
        }

        if (positionToRemove >= 0) {
            items.remove(positionToRemove);
        }
    }

    static class ViewHolder {

        /**
         * Each row keeps its own flags, and fill() sets them to match the drawn tick. After
         * showTick on a row, showTick does nothing on that row until its hideTick runs.
         */
        private boolean shown = false;
        private boolean hidden = true;

        StrikeableTypefaceTextView selfCoachLessonTitle;
        StrikeableTypefaceTextView selfCoachLessonNote;
        TypefaceDateTextView selfCoachCreationDate;
        ImageView doneTick;
        FrameLayout overlay;

        public ViewHolder(View convertView) {
            selfCoachLessonTitle = (StrikeableTypefaceTextView) convertView.findViewById(R.id.self_coach_lesson_title);
            selfCoachLessonNote = (StrikeableTypefaceTextView) convertView.findViewById(R.id.self_coach_lesson_note);
            selfCoachCreationDate = (TypefaceDateTextView) convertView.findViewById(R.id.self_coach_creation_date);
            doneTick = (ImageView) convertView.findViewById(R.id.image_done_tick);
            overlay = (FrameLayout) convertView.findViewById(R.id.overlay);
        }

        /**
         * Draws the settled state. Incomplete rows get no strike, a clear overlay and a hidden
         * tick. Completed rows get a full strike, a half-opaque overlay and a visible tick. A
         * recycled holder may still carry flags from its previous lesson, so the flags are set
         * again here.
         */
        private void fill(SelfCoachLessonWrapper item) {
            selfCoachLessonTitle.setText(item.getTitle());
            selfCoachLessonNote.setText(item.getAction());
            selfCoachCreationDate.setDate(item.getCreationDateTime());

            if (!item.isCompleted()) {
                selfCoachLessonTitle.setStrikeOffset(0.0f);
                selfCoachLessonNote.setStrikeOffset(0.0f);
                overlay.setAlpha(0.0f);
                doneTick.setAlpha(0.0f);
                shown = false;
                hidden = true;
            } else {
                selfCoachLessonTitle.setStrikeOffset(1.0f);
                selfCoachLessonNote.setStrikeOffset(1.0f);
                overlay.setAlpha(0.5f);
                doneTick.setAlpha(1.0f);
                shown = true;
                hidden = false;
            }
        }

        public void showTick() {
            // The flag check keeps repeated half-distance callbacks from starting the 300 ms fade
            // again.
            if (!shown) {
                doneTick.animate().alpha(1.0f).setDuration(300);
                shown = true;
                hidden = false;
            }
        }

        public void hideTick() {
            if (!hidden) {
                doneTick.animate().alpha(0.0f).setDuration(300);
                hidden = true;
                shown = false;
            }
        }

        /**
         * @param completed if list item formely was completed then decrease strikethrough, otherwise increase strikethrough
         * @param offset how much to increase or decrease strikethrough
         */
        public void animateView(boolean completed, float offset) {

            // The overlay is set before the strike. Both use the same offset and the completion
            // state the lesson had before the swipe.
            setBackgroundColor(completed, offset);
            setStrikeOffset(completed, offset);
        }

        private void setStrikeOffset(boolean completed, float offset) {

            // For an incomplete row the strike grows at twice the swipe offset, so offset 0.25
            // gives 0.5 and 0.5 gives a full strike. For a completed row it shrinks as 1 minus
            // twice the offset, floored at 0, so 0.25 gives 0.5 and 0.6 gives 0.
            if (!completed) {
                selfCoachLessonTitle.setStrikeOffset(offset * 2.0f);
                selfCoachLessonNote.setStrikeOffset(offset * 2.0f);
            } else {
                float wantedOffset = 1.0f - offset * 2.0f;
                selfCoachLessonTitle.setStrikeOffset(wantedOffset > 0.0f ? wantedOffset : 0.0f);
                selfCoachLessonNote.setStrikeOffset(wantedOffset > 0.0f ? wantedOffset : 0.0f);
            }
        }

        private void setBackgroundColor(boolean completed, float offset) {
            // On an incomplete row the overlay alpha follows the offset up to 0.5, so 0.3 gives
            // 0.3 and 0.8 gives 0.5. On a completed row it falls from 0.5, so offset 0.2 gives
            // 0.3.
            if(!completed) {
                overlay.setAlpha(offset > 0.5f ? 0.5f : offset);
            } else {
                overlay.setAlpha(0.5f - offset);
            }
        }

        /**
         * Set background color and strike offset depending on SelfCoachLessonWrapper isCompleted attribute
         *
         * @param completed self coach lesson completed state
         */
        public void reset(boolean completed) {
            // The overlay fades back over 200 ms while the strike snaps back at once. The tick is
            // not touched here.
            overlay.animate()
                    .alpha(completed ? 0.5f : 0.0f)
                    .setDuration(200);

            selfCoachLessonTitle.setStrikeOffset(completed ? 1.0f : 0.0f);
            selfCoachLessonNote.setStrikeOffset(completed ? 1.0f : 0.0f);
        }

        public void setCompletedTick(boolean completed, boolean overHalf) {
            // The tick previews the state the row takes if it is released. Past half distance it
            // shows for an incomplete lesson and hides for a completed one; below half distance
            // the reverse holds.
            if(overHalf) {
                if(!completed) {
                    showTick();
                } else {
                    hideTick();
                }
            } else {
                if(!completed) {
                    hideTick();
                } else {
                    showTick();
                }
            }
        }
    }
}
