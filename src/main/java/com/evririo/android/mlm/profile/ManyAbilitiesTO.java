/*
 * Abilities transfer object that holds several abilities at once, mapping each ability to an array
 * of numbers; the map is null until it is set.
 */
package com.evririo.android.mlm.profile;

import com.evririo.android.mlm.model.Abilities;

import java.io.Serializable;
import java.util.HashMap;

public class ManyAbilitiesTO extends AbilitiesTO implements Serializable {
    private HashMap<Abilities, Number[]> abilities;

    public HashMap<Abilities, Number[]> getAbilities() {
        return abilities;
    }

    public void setAbilities(HashMap<Abilities, Number[]> abilities) {
        this.abilities = abilities;
    }
}
