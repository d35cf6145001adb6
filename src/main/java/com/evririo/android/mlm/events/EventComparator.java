/*
 * Supplies two comparators for ordering events, one for the list view and one for the dots view.
 * Both break ties by local event id and share compareMissingIds, which puts events without an id
 * after those with one.
 */
package com.evririo.android.mlm.events;

import com.evririo.android.mlm.model.EventWrapper;

import java.util.Comparator;

public class EventComparator {

    /**
     * Incomplete events sort before completed ones. Among incomplete events, all-day ones come
     * first, then timed ones by start. Among completed events, timed ones come first by start,
     * then all-day ones. For example, an incomplete all-day event sorts before an incomplete event
     * starting at 9:00, while for two completed events the order is reversed.
     */
    public static final Comparator<EventWrapper> MLM_LIST_ORDER = new Comparator<EventWrapper>() {
        @Override
        public int compare(EventWrapper lhs, EventWrapper rhs) {
            if (!lhs.isCompleted() && rhs.isCompleted()) {
                return -1;
            } else if (lhs.isCompleted() && !rhs.isCompleted()) {
                return 1;
            }

            // The all-day rule is inverted here compared with the incomplete branch below. Two
            // all-day events, or timed events with equal starts, fall through to the id tie-break.
            if (lhs.isCompleted() && rhs.isCompleted()) {
                if (lhs.isAllDay() && !rhs.isAllDay()) {
                    return 1;
                } else if (!lhs.isAllDay() && rhs.isAllDay()) {
                    return -1;
                } else if (!lhs.isAllDay() && !rhs.isAllDay()) {
                    if (lhs.getStart() < rhs.getStart()) {
                        return -1;
                    } else if (lhs.getStart() > rhs.getStart()) {
                        return 1;
                    }
                }
            } else if (!lhs.isCompleted() && !rhs.isCompleted()) {
                if (lhs.isAllDay() && !rhs.isAllDay()) {
                    return -1;
                } else if (!lhs.isAllDay() && rhs.isAllDay()) {
                    return 1;
                } else if (!lhs.isAllDay() && !rhs.isAllDay()) {
                    if (lhs.getStart() < rhs.getStart()) {
                        return -1;
                    } else if (lhs.getStart() > rhs.getStart()) {
                        return 1;
                    }
                }
            }

            // Reached only when the rules above tie. Ids are compared only when both are present;
            // equal ids fall through to compareMissingIds, which returns 0 for them.
            if (lhs.getLocalEventId() != null && rhs.getLocalEventId() != null) {
                if (lhs.getLocalEventId() < rhs.getLocalEventId()) {
                    return -1;
                } else if (lhs.getLocalEventId() > rhs.getLocalEventId()) {
                    return 1;
                }
            }

            return compareMissingIds(lhs, rhs);
        }
    };

    /**
     * Orders by start time only, ignoring completion and all-day state. Equal starts are ordered
     * by ascending local id, then by the missing-id rule.
     */
    public static final Comparator<EventWrapper> MLM_DOTS_ORDER = new Comparator<EventWrapper>() {
        @Override
        public int compare(EventWrapper lhs, EventWrapper rhs) {
            if (lhs.getStart() < rhs.getStart()) {
                return -1;
            } else if (lhs.getStart() > rhs.getStart()) {
                return 1;
            } else if (lhs.getLocalEventId() != null && rhs.getLocalEventId() != null) {
                if (lhs.getLocalEventId() < rhs.getLocalEventId()) {
                    return -1;
                } else if (lhs.getLocalEventId() > rhs.getLocalEventId()) {
                    return 1;
                }
            }
            return compareMissingIds(lhs, rhs);
        }
    };

    /**
     * Returns 1 when only lhs lacks an id, -1 when only rhs lacks one, and 0 when both lack one or
     * both have one.
     */
    private static int compareMissingIds(EventWrapper lhs, EventWrapper rhs) {
        if (lhs.getLocalEventId() == null) {
            return rhs.getLocalEventId() == null ? 0 : 1;
        }
        return rhs.getLocalEventId() == null ? -1 : 0;
    }
}
