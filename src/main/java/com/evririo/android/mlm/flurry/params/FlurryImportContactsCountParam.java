/*
 * Analytics parameter whose value is the imported contact count as a decimal string, e.g. 120
 * becomes "120".
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryImportContactsCountParam extends FlurryBaseParam {


    public FlurryImportContactsCountParam(int contactsNumber) {
        super(new FlurryBaseParam.FlurryBaseParamValue(Integer.toString(contactsNumber)));
    }

}
