/*
 * Hosts ContactDetailsFragment in a single frame layout and passes a contact from the launch
 * intent when one is present.
 */
package com.evririo.android.mlm.contacts.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.ContactWrapper;

public class ContactDetailsActivity extends BaseFragmentActivity {

    /**
     * Starts the details screen without a contact, so the fragment is created with no arguments.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, ContactDetailsActivity.class);
    }

    /**
     * The extras come from ContactDetailsFragment.createArguments. onCreate looks for
     * "CONTACT_KEY", so the contact reaches the fragment only if those arguments use that key.
     */
    public static Intent newIntent(ContactWrapper contact, Context context) {
        Bundle arguments = ContactDetailsFragment.createArguments(contact);
        Intent i = new Intent(context, ContactDetailsActivity.class);
        i.putExtras(arguments);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame);

        // Only on first creation. After recreation the fragment manager restores the existing
        // fragment, and adding it again would create a duplicate.
        if (savedInstanceState == null) {
            if (getIntent().hasExtra("CONTACT_KEY")) {
                ContactWrapper contact = (ContactWrapper) getIntent().getSerializableExtra(
                        "CONTACT_KEY");
                ContactDetailsFragment f = ContactDetailsFragment.newInstance(contact);
                getSupportFragmentManager().beginTransaction().replace(R.id.frame, f).commit();
            } else {
                ContactDetailsFragment f = ContactDetailsFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.frame, f).commit();
            }
        }
    }
}
