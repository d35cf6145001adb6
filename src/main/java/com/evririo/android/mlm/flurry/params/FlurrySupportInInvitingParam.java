/*
 * Yes/no parameter for support in inviting; the boolean goes straight to the yes/no base class.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseYesNoParam;

public class FlurrySupportInInvitingParam extends FlurryBaseYesNoParam {

    public FlurrySupportInInvitingParam(boolean value) {
        super(value);
    }
}
