/*
 * Lesson-category parameter built either from a Value or from a local category id. Ids 1 to 8 map,
 * in switch order, to friends, health, work, finance, joy, hobby, personal growth and
 * spirituality.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurrySelfCoachLessonsCategoryParam extends FlurryBaseParam {

    public FlurrySelfCoachLessonsCategoryParam(Value parameterLessonCategory) {
        super(parameterLessonCategory);
    }

    /**
     * The long id is boxed to a Long for getCategoryValue, so the lookup runs before the base
     * constructor receives its value.
     */
    public FlurrySelfCoachLessonsCategoryParam(long localSelfCoachCategoryId) {
        super(getCategoryValue(localSelfCoachCategoryId));
    }

    /**
     * Switches on the id's int value; for example, 3 gives WORK and 8 gives SPIRITUALITY. A null
     * Long throws a NullPointerException at intValue.
     */
    public static Value getCategoryValue(Long localSelfCoachCategoryId) {
        Value value = null;
        switch (localSelfCoachCategoryId.intValue()) {
        case 1:
            value = Value.FRIENDS;
            break;
        case 2:
            value = Value.HEALTH;
            break;
        case 3:
            value = Value.WORK;
            break;
        case 4:
            value = Value.FINANCE;
            break;
        case 5:
            value = Value.JOY;
            break;
        case 6:
            value = Value.HOBBY;
            break;
        case 7:
            value = Value.PERSONAL_GROWTH;
            break;
        case 8:
            value = Value.SPIRITUALITY;
            break;
        // Every id outside 1 to 8 throws here, including 0 and negative ids, not only ids above 8.
        default:
            throw new RuntimeException("Local sef coach category can't be bigger than 8");
        }

        return value;
    }

    public static class Value extends FlurryBaseParamValue {

        public static final Value FRIENDS = new Value("FRIENDS");
        public static final Value HEALTH = new Value("HEALTH");
        public static final Value WORK = new Value("WORK");
        public static final Value FINANCE = new Value("FINANCE");
        public static final Value JOY = new Value("JOY");
        public static final Value HOBBY = new Value("HOBBY");
        public static final Value PERSONAL_GROWTH = new Value("PERSONAL_GROWTH");
        public static final Value SPIRITUALITY = new Value("SPIRITUALITY");

        public Value(String parameter) {
            super(parameter);
        }
    }
}
