/*
 * Fixed set of support request kinds, each tied to a string resource so its label follows the
 * app's translations.
 */
package com.evririo.android.mlm.settings.support;

import android.content.Context;
import android.support.annotation.StringRes;

import com.evririo.android.mlm.R;

public enum SupportCategory {
    ERROR(R.string.support_category_error),
    QUESTION(R.string.support_category_question),
    ENHANCEMENT(R.string.support_category_enhancement),
    OPINION(R.string.support_category_opinion);

    private int titleResId;

    SupportCategory(@StringRes int titleResId) {
        this.titleResId = titleResId;
    }

    /**
     * Resolves the label through the given context, so it uses that context's locale.
     */
    public String getTitle(Context context) {
        return context.getString(titleResId);
    }
}
