/*
 * Fixed sets of drawable ids for the premium pages, four pages in GO_PRO_1 and five in GO_PRO_2.
 * PremiumEncourageActivity picks one by a stored screen number.
 */
package com.evririo.android.mlm.payment;

import com.evririo.android.mlm.R;

public enum GoProParam {

    GO_PRO_1(new int[] {R.drawable.mlm_style_1_premium_page_1,
                        R.drawable.mlm_style_1_premium_page_2,
                        R.drawable.mlm_style_1_premium_page_3,
                        R.drawable.mlm_style_1_premium_page_4}),
    GO_PRO_2(new int[] {R.drawable.mlm_style_2_premium_page_1,
                        R.drawable.mlm_style_2_premium_page_2,
                        R.drawable.mlm_style_2_premium_page_3,
                        R.drawable.mlm_style_2_premium_page_4,
                        R.drawable.mlm_style_2_premium_page_5});

    private int[] paramResIdList;

    GoProParam(int[] paramResIdList) {
        this.paramResIdList = paramResIdList;
    }

    /**
     * Returns the enum's own array, so a caller that writes to it changes the constant for
     * everyone.
     */
    public int[] getParamResIdList() {
        return paramResIdList;
    }
}
