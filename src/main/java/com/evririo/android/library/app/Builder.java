package com.evririo.android.library.app;

/**
 * Use for build complex object
 * @param <T>
 */
public interface Builder<T> {

    /**
     * Creates the object from the values collected so far.
     */
    T build();

}
