/*
 * Static string checks for validators; it cannot be instantiated.
 */
package com.evririo.android.library.app;

public final class ValidatorHelper {

    private ValidatorHelper() throws IllegalAccessException {
        throw new IllegalAccessException("Can not create ValidatorHelper instance ");
    }

    public static boolean isEmpty(String text){
        // Null, empty and whitespace-only strings all count as empty, e.g. "  " gives true.
        return text != null ? text.trim().isEmpty() : true;
    }

}
