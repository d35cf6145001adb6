/*
 * A card view for the "other" group type that plugs into the shared group card base by reporting
 * its group metadata and its layout resource.
 */
package com.evririo.android.mlm.events.creator.group.other;

import android.content.Context;

import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.creator.group.BaseGroupCard;
import com.evririo.android.mlm.model.GroupWrapper;

public class OtherGroupCard extends BaseGroupCard {


    public OtherGroupCard(final Context context) {
        super(context);
    }

    @Override
    public GroupWrapper.GroupMetadata getGroupMetadata() {
        return GroupWrapper.GroupMetadata.OTHER;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.group_other_group_card;
    }
}
