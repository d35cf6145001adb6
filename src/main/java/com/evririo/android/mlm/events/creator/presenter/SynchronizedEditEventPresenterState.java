/*
 * Extends the edit state: after the base setup it shows the comments and likes panel, and once
 * that panel's animation ends it fetches friends' comments and likes for this event.
 */
package com.evririo.android.mlm.events.creator.presenter;

import com.evririo.android.library.app.OnAnimationEnd;

import java.util.HashMap;

public class SynchronizedEditEventPresenterState extends EditEventPresenterState
{
    @Override
    public void initInstance (final CreateEventPresenter presenter)
    {
        super.initInstance(presenter);
        presenter.view.showCommentsAndLikesPanel(new OnAnimationEnd()
        {
            @Override
            public void onAnimationEnd()
            {
                // The request carries one parameter, eventId, holding the event id as a string.
                HashMap<String, String> parameters=new HashMap<String, String>();
                parameters.put("eventId", String.valueOf(presenter.event.getEventId()));
                presenter.view.startGetFriendsCommentsAndLikesTask(parameters, false);
            }
        });
    }

    @Override
    public String toString()
    {
        return "SynchronizedEditEventPresenterState : "+this.actualMode;
    }
}
