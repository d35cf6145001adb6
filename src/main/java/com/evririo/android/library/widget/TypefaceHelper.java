/*
 * Loads fonts from the app's assets and caches them by asset path in a static map, so each path is
 * read from assets once per process. The public method takes the path from the first entry of the
 * view's typeface styleable, falls back to a fixed default font asset when that entry is missing,
 * and returns null only when no attributes are given.
 */
package com.evririo.android.library.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.evririo.android.mlm.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper Class for getting the proper Asset Typefaces
 */
public class TypefaceHelper {
    private TypefaceHelper() {
    }

    private static Map<String, Typeface> typefaceMap;

    @Nullable
    public static Typeface getTypeface(Context context, AttributeSet attrs) {

        // Created lazily here; the private overload uses the map without a check, so it relies on
        // this method running first.
        if (typefaceMap == null) {
            typefaceMap = new HashMap<>();
        }

        Typeface theTypeface = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypefaceView);

            if (a != null) {
                String typefaceAssetPath = a.getString(0);

                if (typefaceAssetPath != null) {
                    theTypeface = getTypeface(context, typefaceAssetPath);
                } else {
                    theTypeface = getTypeface(context, "fonts/helvetica_regular.otf");
                }

                a.recycle();
            }
        }

        return theTypeface;
    }

    private static Typeface getTypeface(Context context, String typefaceAssetPath) {

        Typeface theTypeface;
        if (typefaceMap.containsKey(typefaceAssetPath)) {
            theTypeface = typefaceMap.get(typefaceAssetPath);
        } else {

            AssetManager assets = context.getAssets();
            theTypeface = Typeface.createFromAsset(assets, typefaceAssetPath);
            // Every later lookup of this path returns this same instance, so all views naming it
            // share one Typeface.
            typefaceMap.put(typefaceAssetPath, theTypeface);
        }
        return theTypeface;
    }
}
