/*
 * Hosts the multi-contact picker: newIntent packs the already linked contacts into intent extras,
 * and onCreate passes those same extras to GetManyContactsListFragment, which edits the list and
 * then sets this activity's result and finishes it.
 */
package com.evririo.android.mlm.events.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.ContactWrapper;

import java.util.HashSet;

public class GetManyContactsActivity extends BaseFragmentActivity {


    /**
     * Instantiate activity intent with already added contacts, which can not select again.
     * @param existContact already added contacts
     * @param context activity holder
     * @return intent with arguments
     */
    public static Intent newIntent(HashSet<ContactWrapper> existContact, Context context) {

        // The bundle comes from the fragment's own createArguments, so the extras key matches the
        // one the fragment reads back.
        Bundle arguments = GetManyContactsListFragment.createArguments(existContact);
        Intent i = new Intent(context, GetManyContactsActivity.class);
        i.putExtras(arguments);
        return i;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frame);

        // After a restore the fragment manager has already re-created the fragment, so a new one
        // is made only on first creation.
        if (savedInstanceState == null) {
            GetManyContactsListFragment f = GetManyContactsListFragment.newInstance(this);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame, f)
                    .commit();
        }
    }

}
