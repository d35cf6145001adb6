package com.evririo.android.mlm.model;

import android.content.Context;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;

/*
 * Abilities enumeration.
 * 
 */
public enum Abilities {

    LIST(R.string.abilities_list_title, R.color.abilities_list_color, 0),
    
    INVITATION(R.string.abilities_invitation_title, R.color.abilities_invitation_color, 1),
    
    PRESENTATION(R.string.abilities_presentation_title, R.color.abilities_presentation_color, 2),
    
    LEADERSHIP(R.string.abilities_leadership_title, R.color.abilities_leadership_color, 3),
    
    /**
     * OTHER has sort order 5, leaving 4 unused; sorting by sortOrder still puts it last.
     */
    OTHER(R.string.abilities_other_title, R.color.abilities_other_color, 5);
    
    public final int nameResId;
    
    public final int colorResId;
    
    public final int sortOrder;
    
    private Abilities(int nameResId, int colorResId, int sortOrder) {
        this.nameResId = nameResId;
        this.colorResId = colorResId;
        this.sortOrder = sortOrder;
    }
    
    /**
     * Resolved against the given context on every call, so the text follows that context's
     * resources.
     */
    public String getResourceName(Context context) {
        return context.getString(nameResId);
    }
    
    public int getResourceColor(Context context) {
        return context.getResources().getColor(colorResId);
    }
    
    /**
     * Return ability resource name associated to ability name.
     * 
     * @param abilityName the name of the ability. 
     * @param context the context in which ability name needs to be shown.
     * @return ability resource name, or empty string if the name is null or does not belong to an ability.
     */
    public static String getResourceName(String abilityName, Context context) {
        String nameResource = "";
        
        if (abilityName != null) {
            try {
                // valueOf throws IllegalArgumentException for names that are not constants; that
                // is caught below.
                Abilities localGroupName = valueOf(abilityName);
                nameResource = localGroupName.getResourceName(context);
            } catch (IllegalArgumentException e) {
                Logger.w("Can not get ability for name : " + abilityName);
            }
        } else {
            Logger.w("Can not get aility resource name, ability name is null");
        }
        
        return nameResource;
    }
}
