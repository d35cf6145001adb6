/*
 * Analytics parameter whose value is the contact count as a decimal string, e.g. 42 becomes "42".
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryContactsCountParam extends FlurryBaseParam {


    public FlurryContactsCountParam(int contactsNumber) {
        super(new FlurryBaseParam.FlurryBaseParamValue(Integer.toString(contactsNumber)));
    }
}
