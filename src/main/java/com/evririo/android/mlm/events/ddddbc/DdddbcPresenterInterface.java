/*
 * Operations the periodic-events list screen calls on its presenter, implemented by
 * DdddbcPresenter.
 */
package com.evririo.android.mlm.events.ddddbc;

public interface DdddbcPresenterInterface
{
    void getContent ();

    void registerOttoBus ();

    void unregisterOttoBus ();

    void onItemClick (int position);

    void ddddbcSetupFinished ();

    void addNewEvent ();
}
