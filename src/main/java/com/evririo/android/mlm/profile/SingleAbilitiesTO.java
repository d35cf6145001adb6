/*
 * Abilities transfer object for a single ability, paired with an array of per-day numeric values;
 * both fields are null until they are set.
 */
package com.evririo.android.mlm.profile;

import com.evririo.android.mlm.model.Abilities;

public class SingleAbilitiesTO extends AbilitiesTO {
    private Abilities ability;
    private Number[] abilityPerDay;

    public Abilities getAbility() {
        return ability;
    }

    public void setAbility(Abilities ability) {
        this.ability = ability;
    }

    public Number[] getAbilityPerDay() {
        return abilityPerDay;
    }

    public void setAbilityPerDay(Number[] abilityPerDay) {
        this.abilityPerDay = abilityPerDay;
    }
}
