/*
 * Analytics parameter naming a chart category, built from a Value or from an Abilities constant;
 * getAbilityValue maps the four known abilities to tokens of the same name and uses ALL for
 * everything else.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;
import com.evririo.android.mlm.model.Abilities;

public class FlurryChartsTypeParam extends FlurryBaseParam {

    public FlurryChartsTypeParam(Value value) {
        super(value);
    }

    public FlurryChartsTypeParam(Abilities ability) {
        super(getAbilityValue(ability));
    }

    /**
     * Null returns ALL before the switch, because switching on null would throw
     * NullPointerException; e.g. INVITATION yields Value.INVITATION.
     */
    private static FlurryBaseParamValue getAbilityValue(Abilities ability) {
        if (ability == null)
            return Value.ALL;
        switch (ability) {
            case LIST:
                return Value.LIST;
            case INVITATION:
                return Value.INVITATION;
            case PRESENTATION:
                return Value.PRESENTATION;
            case LEADERSHIP:
                return Value.LEADERSHIP;
        }
        // Any Abilities constant without a case falls through to ALL instead of throwing.
        return Value.ALL;
    }

    public static class Value extends FlurryBaseParamValue {

        public static final Value ALL = new Value("ALL");
        public static final Value LIST = new Value("LIST");
        public static final Value INVITATION = new Value("INVITATION");
        public static final Value PRESENTATION = new Value("PRESENTATION");
        public static final Value LEADERSHIP = new Value("LEADERSHIP");

        public Value(String value) {
            super(value);
        }
    }


}
