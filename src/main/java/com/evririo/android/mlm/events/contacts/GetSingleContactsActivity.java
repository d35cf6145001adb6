package com.evririo.android.mlm.events.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.ContactWrapper;

import java.util.ArrayList;

/**
 * Hosts GetSingleContactsListFragment to pick one contact. The fragment finishes this activity
 * with the chosen contact as the result.
 */
public class GetSingleContactsActivity extends BaseFragmentActivity {


    /**
     * Instantiate activity intent with already added contacts, which can not select again.
     *
     * @param existContact already added contacts
     * @param context      activity holder
     * @return intent with arguments
     */
    public static Intent newIntent(ArrayList<ContactWrapper> existContact, Context context) {

        Bundle arguments = GetSingleContactsListFragment.createArguments(existContact);
        Intent i = new Intent(context, GetSingleContactsActivity.class);
        i.putExtras(arguments);
        return i;
    }

    /**
     * Instantiate activity intent without already added contacts
     *
     * @param context activity holder
     * @return intent with empty arguments
     */
    public static Intent newIntent(Context context) {

        // An empty list is passed instead of none. onCreate adds the fragment only when this extra
        // is present, and the fragment removes these contacts from the loaded list.
        Bundle arguments = GetSingleContactsListFragment.createArguments(new ArrayList<ContactWrapper>());
        Intent i = new Intent(context, GetSingleContactsActivity.class);
        i.putExtras(arguments);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frame);

        // Without the extra no fragment is added and the screen stays empty. On recreation the
        // retained fragment is restored by the fragment manager.
        if (savedInstanceState == null && getIntent().hasExtra(GetSingleContactsListFragment.ALREADY_SELECTED_CONTACTS)) {
            ArrayList<ContactWrapper> existContact = (ArrayList<ContactWrapper>) getIntent().getSerializableExtra(GetSingleContactsListFragment.ALREADY_SELECTED_CONTACTS);
            GetSingleContactsListFragment f = GetSingleContactsListFragment.newInstance(existContact);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame, f)
                    .commit();
        }
    }

}
