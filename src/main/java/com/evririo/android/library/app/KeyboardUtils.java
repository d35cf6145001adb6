/*
 * Shows and hides the soft keyboard through the system InputMethodManager, either for a given view
 * or for whichever view currently has focus in an activity.
 */
package com.evririo.android.library.app;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class KeyboardUtils {

    /**
     * Throwing here keeps the class from being instantiated, even by reflection.
     */
    private KeyboardUtils() throws IllegalAccessException{
        throw new IllegalAccessException("Can not crate instance of KeyboardUtils");
    }

    /**
     * Show soft keyboard for edit text field
     * @param editText
     * @param context
     */
    public static void showKeyboard(EditText editText, Context context){
        // Focus is requested first so the soft input attaches to this field; SHOW_FORCED keeps the
        // keyboard up until it is explicitly hidden.
        editText.requestFocus();
        InputMethodManager imm = getInputMethodManager(context);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Call for hide soft keyboard depends on current input
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = getInputMethodManager(activity);
        View v = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (v != null) {
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Hide keyboard for specific view
     * @param view
     */
    public static void hideKeyboard(View view){
        InputMethodManager inputManager = getInputMethodManager(view.getContext());
        // Uses the view's window token, so the view need not have focus, only be attached to a
        // window.
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    private static InputMethodManager getInputMethodManager(Context context){
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
