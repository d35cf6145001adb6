/*
 * Screen that hosts a single MessageFragment in R.id.frame and finishes when the back action
 * fires. Callers build its intent with newIntent, which stores the Message as a serializable extra
 * under "message".
 */
package com.evririo.android.mlm.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.evririo.android.library.app.BaseFragmentBackActivity;
import com.evririo.android.mlm.R;

public class MessageActivity extends BaseFragmentBackActivity {

    private Message message;


    public static Intent newIntent (Context context, Message msg) {
        Intent i = new Intent(context, MessageActivity.class);

        Bundle args = new Bundle();
        // The key must match the one MessageFragment reads its message from.
        args.putSerializable("message", msg);
        i.putExtras(args);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        MessageFragment fr = MessageFragment.newInstance(message);
        // When extras are present, they replace the arguments that newInstance built from the
        // message field; both use the key "message", so the fragment reads the Message that
        // newIntent stored.
        if (getIntent().getExtras() != null) {
            fr.setArguments(getIntent().getExtras());
        }

        // Using replace means that when the activity is recreated, the fragment restored into the
        // frame is swapped for the new one rather than stacked under it.
        fm.beginTransaction().replace(R.id.frame, fr).commit();



    }

    @Override
    protected void onBackAction() {
        finish();
    }

}
