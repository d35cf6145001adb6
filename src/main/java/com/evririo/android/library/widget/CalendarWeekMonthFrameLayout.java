/*
 * Switches a calendar header between a points summary graph, a single-week pager and a full-month
 * pager in response to vertical drags. dispatchTouchEvent passes every event to the children, then
 * treats a move of more than MIN_DISTANCE_FOR_SWIPE from the down position as one step. A downward
 * drag goes from summary to week to month, and an upward drag goes back. Each step builds two
 * Animations that change margins or heights, alpha and translation on every frame. It runs them
 * together in one AnimationSet on this layout and, on the last frame, records the new state in
 * CalendarPagerViewState. The child views come from onFinishInflate and setDaysOfWeekContainer.
 */
package com.evririo.android.library.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.office.CalendarPagerFragment;
import com.evririo.android.mlm.office.CalendarPagerViewState;
import com.mlmmaster.mlm.R;

import org.joda.time.DateTime;
import org.joda.time.Weeks;

public class CalendarWeekMonthFrameLayout extends FrameLayout {
  private static final int MODE_WEEK = 0;
  private static final int MODE_MONTH = 1;
  private static final int MODE_POINTS_SUMMARY = 3;
  private ViewPager weeksPager;
  private ViewPager monthsPager;
  private View daysOfWeekContainer;
  private VerticalViewPager daysPager;

  private ViewGroup summaryGraphLayout;

  /**
   * Tracks which of the three views is showing; it changes as soon as a swipe is detected, before
   * the animation runs, so the next gesture starts from the new mode even if the animation is
   * still playing.
   */
  private int currentMode = MODE_POINTS_SUMMARY;

  /**
   * Compared against MotionEvent.getY() distances, which are raw pixels, so it is not scaled by
   * screen density.
   */
  static final int MIN_DISTANCE_FOR_SWIPE = 100;

  // difference between down y and move y position
  private float deltaY;
  // absolute value of deltaY
  private float absY;

  // For swipe gestures
  private float downY, moveY;
  // block MotionEvent.ACTION_MOVE until next MotionEvent.ACTION_DOWN after swipe detected
  private boolean blockUntilNextDown;

  public CalendarWeekMonthFrameLayout(Context context) {
    super(context);
  }

  public CalendarWeekMonthFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CalendarWeekMonthFrameLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // Looked up once after inflation; three of the four transitions use these views without null
    // checks, so the inflated layout must contain all three ids.
    summaryGraphLayout = (ViewGroup) findViewById(R.id.summary_graph_layout);
    weeksPager = (ViewPager) findViewById(R.id.weeks_pager);
    monthsPager = (ViewPager) findViewById(R.id.months_pager);
  }

  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    // Always handle the touch event
    super.dispatchTouchEvent(ev);
    final int action = ev.getAction();

    if(action == MotionEvent.ACTION_DOWN){
      downY = ev.getY();
      // A new press clears the block, so each gesture can trigger at most one transition.
      blockUntilNextDown = false;
    }

    if (!blockUntilNextDown && action == MotionEvent.ACTION_MOVE){
      moveY = ev.getY();
      deltaY = (downY - moveY);
      absY = Math.abs(deltaY);

      // Example: down at 400 and move at 520 gives deltaY -120 and absY 120, which passes the
      // threshold; the negative sign means the finger moved down, so the view expands one step.
      if (absY > MIN_DISTANCE_FOR_SWIPE){
        if (deltaY < 0) {
          if (currentMode == MODE_POINTS_SUMMARY){
            showWeeksFromPointsSummary();
            currentMode = MODE_WEEK;
          } else if (currentMode == MODE_WEEK) {
            showMonthsFromWeeks();
            currentMode = MODE_MONTH;
          }
        }

        if (deltaY > 0) {
          if (currentMode == MODE_WEEK){
            showPointsSummaryFromWeeks();
            currentMode = MODE_POINTS_SUMMARY;
          } else if (currentMode == MODE_MONTH) {
            showWeeksFromMonths();
            currentMode = MODE_WEEK;

          }
        }
        // Set even when the mode did not change, such as a downward drag in month mode, so the
        // rest of that gesture is ignored instead of being re-tested on every move.
        blockUntilNextDown = true;
      }
    }
    // Returning true consumes the stream whatever the children did, which keeps ACTION_MOVE events
    // arriving here for the swipe test.
    return true;
  }

  private void showPointsSummaryFromWeeks(){
    Animation hideWeeksAnimation = new Animation() {
      @Override protected void applyTransformation(float interpolatedTime, Transformation t) {
        FrameLayout.LayoutParams lp;
        lp = (FrameLayout.LayoutParams) weeksPager.getLayoutParams();
        if (lp != null){
          // Pulls the week pager up by its own height: with a height of 120 the margin goes 0,
          // then -60 at half time, then -120.
          int destinationMargin = (int)  (-(weeksPager.getMeasuredHeight()*interpolatedTime));
          if (lp.topMargin != destinationMargin){
            lp.topMargin = destinationMargin;
            // On the final frame the margin goes back to 0 while alpha is 0, so the hidden pager
            // returns to its normal place.
            if (interpolatedTime == 1.0f){
              lp.topMargin = 0;
            }
            weeksPager.setLayoutParams(lp);
          }
        }
        weeksPager.setAlpha(1 - interpolatedTime);

        // The weekday header is made invisible on every frame, so its rising alpha has no visible
        // effect until showWeeksFromPointsSummary makes it visible again.
        daysOfWeekContainer.setVisibility(INVISIBLE);
        daysOfWeekContainer.setClickable(false);
        daysOfWeekContainer.setAlpha(interpolatedTime);
      }
    };

    // Captured once before the animation; the height grows from this value to double it, undoing
    // the halving in showWeeksFromPointsSummary: a 200 px graph shrunk to 100 returns to 200.
    final int pointsSummaryHeight = summaryGraphLayout.getMeasuredHeight();

    Animation showPointsSummaryAnimation = new Animation() {
      @Override protected void applyTransformation(float interpolatedTime, Transformation t) {
        FrameLayout.LayoutParams lp;
        lp = (FrameLayout.LayoutParams) summaryGraphLayout.getLayoutParams();
        if (lp != null){
          int destinationHeight = (int) (pointsSummaryHeight)+(int) (pointsSummaryHeight*interpolatedTime);
          if (lp.height != destinationHeight){
            lp.height = destinationHeight;
            summaryGraphLayout.setLayoutParams(lp);
          }
        }
        summaryGraphLayout.setVisibility(VISIBLE);
        // The graph starts one week-pager height lower and slides up to its resting place as the
        // week pager slides away.
        final float delta = weeksPager.getMeasuredHeight();
        summaryGraphLayout.setTranslationY((1-interpolatedTime)*delta);
        summaryGraphLayout.setAlpha(interpolatedTime);

        if (interpolatedTime == 1.0f){
          CalendarPagerViewState.getInstance().setStateToLastGraphState();
        }
      }
    };

    hideWeeksAnimation.setDuration(300);
    showPointsSummaryAnimation.setDuration(300);

    AnimationSet set = new AnimationSet(false);
    set.addAnimation(hideWeeksAnimation);
    set.addAnimation(showPointsSummaryAnimation);

    startAnimation(set);
  }

  private void showWeeksFromPointsSummary(){
    // Read before the animation; the height goes from this value down to half of it, for example
    // 400 to 200, which showPointsSummaryFromWeeks later doubles back.
    final int pointsSummaryHeight = summaryGraphLayout.getMeasuredHeight();

    Animation hidePointsSummaryAnimation = new Animation() {
      @Override protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (summaryGraphLayout != null){
          // Uses the measured height read on each frame rather than the captured value.
          final float delta = interpolatedTime*summaryGraphLayout.getMeasuredHeight();
          summaryGraphLayout.setTranslationY(delta);
          summaryGraphLayout.setAlpha(1- interpolatedTime);

          FrameLayout.LayoutParams lp;
          lp = (FrameLayout.LayoutParams) summaryGraphLayout.getLayoutParams();
          if (lp != null){
            int destinationHeight = (int) (pointsSummaryHeight) - (int) (pointsSummaryHeight*(interpolatedTime/2));
            if (lp.height != destinationHeight){
              lp.height = destinationHeight;
              summaryGraphLayout.setLayoutParams(lp);
            }
          }
          if (interpolatedTime == 1.0f){
            // Hidden only after it has fully slid down and faded out.
            summaryGraphLayout.setVisibility(INVISIBLE);
          }
        }
      }
    };
    Animation showWeeksAnimation = new Animation() {
      @Override protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (weeksPager != null){
          FrameLayout.LayoutParams lp;
          lp = (FrameLayout.LayoutParams) weeksPager.getLayoutParams();
          if (lp != null){
            // Reverse of the hide: the margin moves from minus the pager height up to 0, so the
            // week row slides down into view.
            int destinationMargin = (int) (-(weeksPager.getMeasuredHeight()*(1-interpolatedTime)));
            if (lp.topMargin != destinationMargin){
              lp.topMargin = destinationMargin;
              weeksPager.setLayoutParams(lp);
            }
          }
          weeksPager.setVisibility(VISIBLE);
          weeksPager.setAlpha(interpolatedTime);
        }

        if (daysOfWeekContainer != null){
          daysOfWeekContainer.setVisibility(VISIBLE);
          daysOfWeekContainer.setAlpha(interpolatedTime);
        }
        if (interpolatedTime == 1.0f){
          CalendarPagerViewState.getInstance().setState(CalendarPagerViewState.State.WEEK_VIEW);
        }
      }
    };

    hidePointsSummaryAnimation.setDuration(300);
    showWeeksAnimation.setDuration(300);

    AnimationSet set = new AnimationSet(false);
    set.addAnimation(hidePointsSummaryAnimation);
    set.addAnimation(showWeeksAnimation);

    startAnimation(set);
  }

  private void showMonthsFromWeeks() {
    int expandedWeeksPagerHeight = weeksPager.getMeasuredHeight();
    // Six week rows cover any month grid, so the months pager grows to six times the single-week
    // height.
    final int expandedMonthsPagerHeight = expandedWeeksPagerHeight * 6;
    // The weeks pager's page index counts weeks from CALENDAR_START_DATE.
    final DateTime currentWeek = CalendarPagerFragment.CALENDAR_START_DATE.plusWeeks(weeksPager.getCurrentItem());
    // Joda's withDayOfWeek stays inside the same Monday-based week, so this is the current weekday
    // in the week that holds the 1st, which may fall in the previous month.
    final DateTime firstWeek = currentWeek.withDayOfMonth(1).withDayOfWeek(currentWeek.getDayOfWeek());
    // Row of the current week in the month grid: if the 1st is a Monday and the current day is
    // Wednesday the 17th, firstWeek is Wednesday the 3rd and weeksDiff is 2.
    final int weeksDiff = Weeks.weeksBetween(firstWeek, currentWeek).getWeeks();
    final int weeksDiffInPx = weeksDiff * expandedWeeksPagerHeight;

    Animation hideWeeksAnimation = new Animation() {
      @Override protected void applyTransformation(float interpolatedTime, Transformation t) {
        FrameLayout.LayoutParams lp;
        lp = (FrameLayout.LayoutParams) weeksPager.getLayoutParams();
        if (lp != null){
          // Slides the week down to its row in the growing month grid; with weeksDiff 2 and a 120
          // px row the margin ends at 240 and stays there for showWeeksFromMonths to shrink back.
          final int destinationMargin = (int) (weeksDiffInPx * interpolatedTime);
          if (lp.topMargin != destinationMargin){
            lp.topMargin = destinationMargin;
            weeksPager.setLayoutParams(lp);
          }
        }
        weeksPager.setAlpha(1 - interpolatedTime);
        if (interpolatedTime == 1.0f){
          weeksPager.setAlpha(0.0f);
        }
      }
    };

    Animation showMonthsAnimation = new Animation() {
      @Override protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams lp = monthsPager.getLayoutParams();
        if (lp != null){
          final int destinationHeight = (int) (expandedMonthsPagerHeight * interpolatedTime);
          if (lp.height != destinationHeight){
            lp.height = destinationHeight;
            monthsPager.setLayoutParams(lp);
          }
        }
        // Alpha rises twice as fast as time, so the month grid reaches full opacity at the halfway
        // point.
        monthsPager.setAlpha(2*interpolatedTime);
        if (interpolatedTime == 1.0f){
            CalendarPagerViewState.getInstance().setState(CalendarPagerViewState.State.MONTH_VIEW);
        }
      }
    };

    // The slide takes a share of 300 ms that matches the row: weeksDiff 2 gives 100 ms and
    // weeksDiff 0 gives 0 ms, while the month pager always takes 300 ms.
    long duration = (long) (300*(weeksDiff/6f));
    hideWeeksAnimation.setDuration(duration);
    showMonthsAnimation.setDuration(300);


    // Set animation to watch
    AnimationSet set = new AnimationSet(false);
    set.addAnimation(hideWeeksAnimation);
    set.addAnimation(showMonthsAnimation);

    startAnimation(set);

  }


  private void showWeeksFromMonths(){
    final int expandedMonthsPagerHeight = monthsPager.getMeasuredHeight();

    final DateTime currentWeek = CalendarPagerFragment.CALENDAR_START_DATE.plusWeeks(weeksPager.getCurrentItem());
    final DateTime firstWeek = currentWeek.withDayOfMonth(1).withDayOfWeek(currentWeek.getDayOfWeek());
    // Computed the same way as in showMonthsFromWeeks, here only to time the week fade-in below.
    final int weeksDiff = Weeks.weeksBetween(firstWeek, currentWeek).getWeeks();

    Animation hideMonthsAnimation = new Animation() {
      @Override protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams lp = monthsPager.getLayoutParams();
        if (lp != null){
          int destinationHeight = expandedMonthsPagerHeight -
              (int) (expandedMonthsPagerHeight * interpolatedTime);
          if (lp.height != destinationHeight){
            lp.height = destinationHeight;
            monthsPager.setLayoutParams(lp);
          }
        }
        monthsPager.setAlpha(1 - interpolatedTime);
      }
    };

    Animation showWeeksAnimation = new Animation() {
      @Override protected void applyTransformation(float interpolatedTime, Transformation t) {
        FrameLayout.LayoutParams lp;
        lp = (FrameLayout.LayoutParams) weeksPager.getLayoutParams();
        if (lp != null){
          // Scales the current margin instead of a stored start value, so it shrinks faster than
          // linearly: from 240, t 0.5 gives 120 and then t 0.6 gives 48; at t 1 it reaches 0.
          int destinationMargin = (int) ( lp.topMargin * (1-interpolatedTime));
          if (lp.topMargin != destinationMargin){
            lp.topMargin = destinationMargin;
            Logger.i("top margin = " + lp.topMargin);
            weeksPager.setLayoutParams(lp);
          }
        }
        weeksPager.setAlpha(interpolatedTime);
        if (interpolatedTime == 1.0f){
          CalendarPagerViewState.getInstance().setState(CalendarPagerViewState.State.WEEK_VIEW);
        }
      }
    };

    long duration = (long) (300*(weeksDiff/6f));
    hideMonthsAnimation.setDuration(300);
    // The week fade-in starts late and runs for the rest. For example, weeksDiff 2 gives duration
    // 100, so it starts at 100 ms and lasts 200 ms.
    showWeeksAnimation.setDuration(300-duration);
    showWeeksAnimation.setStartOffset(duration);


    // Set animation to watch
    AnimationSet set = new AnimationSet(false);
    set.addAnimation(hideMonthsAnimation);
    set.addAnimation(showWeeksAnimation);

    startAnimation(set);
  }

  /**
   * Must be set before an upward swipe in week mode, because showPointsSummaryFromWeeks uses the
   * container without a null check, while showWeeksFromPointsSummary skips it when null.
   */
  public void setDaysOfWeekContainer(View daysOfWeekContainer) {
    this.daysOfWeekContainer = daysOfWeekContainer;
  }

  private void ensureDaysViewPager() {
  }
}
