package com.evririo.android.library.app;

/**
 * Fragments with a drawer icon cast their host activity to this interface in onAttach.
 */
public interface OnNavigationMenuListener {


    /**
     * This method will be called when user will be click on drawer menu icon
     * Should be implemented by activity that call fragment with drawer menu icon
     */
    void onNavigationDrawerClickAction();

}
