/*
 * Holds, in one shared instance, which calendar pager view is shown. It remembers the last chart
 * or level view so setStateToLastGraphState can go back to it.
 */
package com.evririo.android.mlm.office;

public class CalendarPagerViewState {

    public enum State {
        MONTH_VIEW,
        WEEK_VIEW,
        CHARTS_VIEW,
        LEVEL_VIEW
    }

    private static CalendarPagerViewState calendarPagerViewState;

    private State state;

    private State lastGraphState;

    /**
     * Every call resets the state to LEVEL_VIEW, not just the first.
     */
    public static CalendarPagerViewState getInstance() {
        if (calendarPagerViewState == null) {
            calendarPagerViewState = new CalendarPagerViewState();
        }
        calendarPagerViewState.setState(State.LEVEL_VIEW);
        return calendarPagerViewState;
    }

    private CalendarPagerViewState() {}

    public State getState() {
        return state;
    }

    public void setState(State state) {
        // Example: in CHARTS_VIEW, setState(MONTH_VIEW) records CHARTS_VIEW, and
        // setStateToLastGraphState later restores it.
        if (this.state == State.CHARTS_VIEW || this.state == State.LEVEL_VIEW) {
            this.lastGraphState = this.state;
        }
        this.state = state;
    }

    public void setStateToLastGraphState() {
        this.state = this.lastGraphState;
    }
}
