/*
 * Base activity that applies the application's chosen window background and locale on creation,
 * and re-applies the background on start when the chosen resource has changed. It also reports
 * screen start and end to Flurry on resume and pause. Subclasses opt out of the background by
 * overriding useDefaultBackground and opt into analytics by making getFlurryScreenEvent return an
 * event. It tracks whether onDestroy has run, reads Serializable intent extras and builds the user
 * level parameter.
 */
package com.evririo.android.library.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.MLMApplication;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;
import com.evririo.android.mlm.settings.background.ApplicationBackgroundHelper;

import java.io.Serializable;

public class BaseFragmentActivity extends FragmentActivity {
    private boolean destroyed;

    private SharedPreferences.OnSharedPreferenceChangeListener listener;

    private FlurryScreenEvent flurryScreenEvent;


    /**
     * Resource id last applied to the window; stays 0 when useDefaultBackground returns false.
     */
    private int backgroundResourceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useDefaultBackground()) {
            backgroundResourceId = ApplicationBackgroundHelper.getApplicationBackgroundResId(getApplicationContext());
            getWindow().setBackgroundDrawableResource(backgroundResourceId);
        }
        MLMApplication.setLocale(getApplicationContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (useDefaultBackground()) {
            int newBackgroundResId = ApplicationBackgroundHelper.getApplicationBackgroundResId(getApplicationContext());
            // The drawable is reset only when the helper now returns a different id, so an
            // unchanged choice is not reloaded on every start.
            if (backgroundResourceId != newBackgroundResId) {
                backgroundResourceId = newBackgroundResId;
                getWindow().setBackgroundDrawableResource(backgroundResourceId);
            }
        }
    }

    protected boolean useDefaultBackground() {
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected BaseFragmentActivity getActivity() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        initFlurryScreenEvent();
        if (flurryScreenEvent != null) {
            flurryScreenEvent.send();
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so isDestroyedCompat already reports true during the rest of
        // teardown.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        initFlurryScreenEvent();
        if (flurryScreenEvent != null) {
            flurryScreenEvent.endScreen();
        }
    }

    /**
     * getFlurryScreenEvent is asked only while the cached event is null, so a subclass returning
     * null is asked again on every resume and pause, while a non-null event is kept for the
     * activity's lifetime.
     */
    private void initFlurryScreenEvent() {
        if (flurryScreenEvent == null) {
            flurryScreenEvent = getFlurryScreenEvent();
        }
    }

    protected boolean isDestroyedCompat() {
        return destroyed;
    }

    @SuppressWarnings("unchecked")
    protected <T extends Serializable> T getSerializable(final String key) {
        try {
            // Returns null when the extra is absent; a ClassCastException is logged and rethrown
            // to the caller.
            return ((T) ((getIntent().getSerializableExtra(key) != null ? ((T) getIntent().getSerializableExtra(key)) : null)));
        } catch (ClassCastException ex) {
            Logger.e("Could not cast View to concrete class.", ex);
            throw ex;
        }
    }

    /**
     * Use for send data to Flurry Analytics
     *
     * @return Flurries screen event
     */
    public FlurryScreenEvent getFlurryScreenEvent(){
        return null;
    }

    protected FlurryLevelParam getLevelParam(){
        return  new FlurryLevelParam(PropertiesManager.getUserLevel(getApplicationContext())) ;
    }



}
