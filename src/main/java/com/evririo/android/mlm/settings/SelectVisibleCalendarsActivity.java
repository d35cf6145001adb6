/*
 * Hosts the visible-calendars picker: prepareIntent builds the explicit intent that opens this
 * screen, and onCreate sets a plain frame layout and places SelectVisibleCalendarsListFragment in
 * it.
 */
package com.evririo.android.mlm.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.mlm.R;

/**
 * Activity to select calendars to be visible in MLM.
 *
 */
public class SelectVisibleCalendarsActivity extends BaseFragmentActivity {
  public static Intent prepareIntent(Context context) {
    return new Intent(context, SelectVisibleCalendarsActivity.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.frame);

    // Only on first creation; after recreation the fragment manager restores the fragment already
    // in R.id.frame.
    if (savedInstanceState == null) {
      Fragment f = SelectVisibleCalendarsListFragment.newInstance();
      getSupportFragmentManager().beginTransaction().replace(R.id.frame, f).commit();
    }
  }
}
