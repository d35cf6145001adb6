/*
 * Base fragment that reports screen open and close events for analytics and offers small lookups
 * for views, arguments and context. A fragment that is not a ViewPager page sends its screen event
 * on resume and ends it on pause. A page instead sends the event when it becomes visible to the
 * user and ends it when it stops being visible, with flurryScreenEventSent recording whether an
 * event is open. Subclasses supply the event through getFlurryScreenEvent and mark themselves as
 * pages through isInViewPager; with the default null event nothing is reported.
 */
package com.evririo.android.library.app;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.MLMApplication;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;

import java.io.Serializable;

public class BaseFragment extends Fragment {

    private FlurryScreenEvent flurryScreenEvent;
    /**
     * True between a visible-hint send and its matching end, so a page that is hidden before it
     * was ever shown doesn't end an event it never sent.
     */
    private boolean flurryScreenEventSent;

    @SuppressWarnings("unchecked")
    public final <E extends View> E findViewById(int id) {
        try {
            return getView() == null ? null : (E) getView().findViewById(id);
        } catch (ClassCastException ex) {
            Logger.e("Could not cast View to concrete class.", ex);
            throw ex;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pages are skipped here because their events follow setUserVisibleHint instead of the
        // lifecycle.
        if (!isInViewPager()) {
            initFlurryScreenEvent();
            if (flurryScreenEvent != null) {
                flurryScreenEvent.send();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isInViewPager()) {
            // For a fragment that is not a page, the event fetched on resume is reused, so
            // endScreen acts on the same object that was sent.
            initFlurryScreenEvent();
            if (flurryScreenEvent != null) {
                flurryScreenEvent.endScreen();
            }
        }
    }

    /**
     * When the fragment is a ViewPager page (isInViewPager returns true),
     * the screen events (open, close) are sent only when the page
     * becomes visible and invisible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isInViewPager()) {
            initFlurryScreenEvent();
            if (flurryScreenEvent != null) {
                if (isVisibleToUser) {
                    flurryScreenEvent.send();
                    flurryScreenEventSent = true;
                } else if (flurryScreenEventSent) {
                    flurryScreenEvent.endScreen();
                    flurryScreenEventSent = false;
                }
            }
        }
    }

    /**
     * Fetches the screen event once, or every time when the fragment
     * is a ViewPager page.
     */
    private void initFlurryScreenEvent() {
        if (flurryScreenEvent == null || isInViewPager()) {
            flurryScreenEvent = getFlurryScreenEvent();
        }
    }

    /**
     * Returns null when the fragment has no arguments or the key is absent; the type is taken from
     * the caller's assignment.
     */
    protected <T extends Serializable> T getSerializable(String key) {
        @SuppressWarnings("unchecked")
        T item = null;
        try {
            if(getArguments() != null) {
                item = (T) getArguments().getSerializable(key);
            }
        } catch (ClassCastException ex) {
            Logger.e("Could not cast Serializable argument to concrete class.", ex);
            throw ex;
        }
        return item;
    }

    public Context getApplicationContext() {
        // Null while the fragment is not attached to an activity.
        return getActivity() != null ? getActivity().getApplicationContext() : null;
    }

    public static final boolean intentHasExtraData(Intent intent, String key) {
        return intent.hasExtra(key);
    }

    // Subclasses override this to supply their screen event.
    protected FlurryScreenEvent getFlurryScreenEvent() {
        return null;
    }

    // ViewPager "pages" should override this method and return true.
    protected boolean isInViewPager() {
        return false;
    }

    /**
     * Prefers the attached activity's application context and falls back to
     * MLMApplication.getContext() when the fragment is detached, so the level can be read at any
     * point in the lifecycle.
     */
    private int getUserLevel() {
        Context activityContext = getApplicationContext();
        Context appContext = MLMApplication.getContext();
        Context context = activityContext == null ? appContext : activityContext;
        return PropertiesManager.getUserLevel(context);
    }

    /**
     * Wraps the current user level, read through getUserLevel, in a FlurryLevelParam.
     */
    protected FlurryLevelParam getLevelParam() {
        return new FlurryLevelParam(getUserLevel());
    }
}
