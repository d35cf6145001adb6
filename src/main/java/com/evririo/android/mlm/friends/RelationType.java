/*
 * Pairs each relation with a color resource and a ring drawable resource. The static lookups turn
 * a stored name into a constant and fall back to emptyRelation for null or unknown names.
 * getColorResId returns the resolved color value, not the resource id.
 */
package com.evririo.android.mlm.friends;

import android.content.Context;
import android.support.annotation.Nullable;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;

public enum RelationType {

    PERSONAL_INVITED(R.color.personal_invited, R.drawable.personal_invited_ring),
    FRIENDS(R.color.friend, R.drawable.friend_ring),
    DOWNLINE(R.color.downline, R.drawable.downline_ring),
    UPLINE(R.color.upline, R.drawable.upline_ring),
    OTHER(R.color.mlm_gray, R.drawable.other_ring),
    emptyRelation(R.color.white, R.drawable.default_ring);


    public final int drawableResId;
    public final int colorResId;
    private RelationType(int colorResId, int drawableResId){
        this.colorResId = colorResId;
        this.drawableResId = drawableResId;
    }

    public int getColorResId(Context context) {
        return context.getResources().getColor(colorResId);
    }
 
    public int getDrawableResId(Context context){
        return drawableResId;
    }

    public String getRelationType(Context context) {
        return context.getResources().getString(colorResId);
    }

    public static String getRelationType(String name, Context context) {
        return getByDatabaseName(name).getRelationType(context);
    }

    public static int getRelationDrawable(String name, Context context) {
        return getByDatabaseName(name).getDrawableResId(context);
    }

    /**
     * valueOf is case-sensitive and throws for null or unknown names. Both cases are caught,
     * logged and mapped to emptyRelation. For example, "DOWNLINE" gives DOWNLINE, while "downline"
     * or null gives emptyRelation with default_ring.
     */
    public static RelationType getByDatabaseName(@Nullable String name) {
        RelationType result;
        try {
            result = RelationType.valueOf(name);
        } catch (Exception e) {
            Logger.e("Name for : " + name + " not exist ", e);
            result = emptyRelation;
        }
        return result;
    }
}
