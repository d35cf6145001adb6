/*
 * Base activity with a fixed layout holding a back control, whose clicks go to the subclass's
 * onBackAction.
 */
package com.evririo.android.library.app;

import android.os.Bundle;
import android.view.View;

import com.mlmmaster.mlm.R;

public abstract class BaseFragmentBackActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain back_action, which onCreate and the show and hide methods look
        // up on each use.
        setContentView(R.layout.activity_navigation_back);
        findViewById(R.id.back_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackAction();
            }
        });
    }

    protected abstract void onBackAction();

    protected void hideBackButton(){
        findViewById(R.id.back_action).setVisibility(View.GONE);
    }

    protected void showBackButton(){
        findViewById(R.id.back_action).setVisibility(View.VISIBLE);
    }

}
