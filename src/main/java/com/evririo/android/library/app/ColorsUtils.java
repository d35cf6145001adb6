/*
 * Parses a color string into an ARGB int, adding a missing '#', e.g. " ff0000 " becomes "#ff0000".
 * Any failure, including a null or unparsable string, is logged and yields white.
 */
package com.evririo.android.library.app;

import android.graphics.Color;

import com.evririo.android.library.log.Logger;

public final class ColorsUtils {

    public static final int parseColorSafe(final String color){
        int resultColorCode = Color.WHITE;
        try {
            String tmp = color.trim();
            if (!tmp.startsWith("#")){
                tmp = "#" + tmp;
            }
            resultColorCode = Color.parseColor(tmp);
        } catch (Exception e) {
            Logger.e("Parse color with name : "+color + " fail", e);
            e.printStackTrace();
        }

        return resultColorCode;
    }

}
