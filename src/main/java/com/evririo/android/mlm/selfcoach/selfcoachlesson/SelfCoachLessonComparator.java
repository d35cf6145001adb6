/*
 * Defines one shared ordering for lessons: lessons that are not completed come before completed
 * ones, and within the same completion state the later creation date comes first. For example, an
 * incomplete lesson dated 5 sorts above a completed one dated 9, while two incomplete lessons
 * dated 5 and 9 sort as 9, then 5.
 */
package com.evririo.android.mlm.selfcoach.selfcoachlesson;

import com.evririo.android.mlm.model.SelfCoachLessonWrapper;

import java.util.Comparator;

public class SelfCoachLessonComparator {
    public static final Comparator<SelfCoachLessonWrapper> SELF_COACH_LESSON_COMPARATOR = new Comparator<SelfCoachLessonWrapper>() {
        @Override
        public int compare(SelfCoachLessonWrapper lhs, SelfCoachLessonWrapper rhs) {

            if (lhs.isCompleted() && !rhs.isCompleted()) {
                return 1;
            }

            if (!lhs.isCompleted() && rhs.isCompleted()) {
                return -1;
            }

            if ((lhs.isCompleted() && rhs.isCompleted()) || (!lhs.isCompleted() && !rhs.isCompleted())) {
                if (lhs.getCreationDate() > rhs.getCreationDate()) {
                    return -1;
                } else if (lhs.getCreationDate() < rhs.getCreationDate()) {
                    return 1;
                } else {
                    return 0;
                }
            }

            return 0;
        }
    };
}
