/*
 * Shows a titled alert dialog holding a single EditText whose input type and starting text come
 * from the arguments bundle. Either button passes the current text and the request code back to
 * the parent fragment, which is cast to Callbacks on attach. The keyboard is asked to appear once
 * the dialog window exists and is hidden again on dismiss.
 */
package com.evririo.android.library.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.evririo.android.library.app.BaseDialogFragment;
import com.evririo.android.library.app.KeyboardUtils;
import com.mlmmaster.mlm.R;

public class EditTextDialogFragment extends BaseDialogFragment {

    private static final String TITLE = "title";
    private static final String DEFAULT_TEXT = "defaultText";
    private static final String TEXT_INPUT_TYPE = "textInputType";
    private static final String REQUEST_CODE = "requestCode";

    EditText text;

    private Callbacks callbacks;

    public static EditTextDialogFragment newInstance(String title, String defaultText, int textInputType, int requestCode) {
        Bundle args = createArguments(title, defaultText, textInputType, requestCode);
        EditTextDialogFragment fragment = new EditTextDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Public so a caller can build the bundle without the factory, while the keys stay private to
     * this class.
     */
    public static Bundle createArguments(String title, String defaultText, int textInputType, int requestCode) {
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(DEFAULT_TEXT, defaultText);
        args.putInt(TEXT_INPUT_TYPE, textInputType);
        args.putInt(REQUEST_CODE, requestCode);
        return args;
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Expects to be shown as a child of a fragment that implements Callbacks; any other parent
        // fails the cast.
        callbacks = (Callbacks)getParentFragment();
    }

    @Override public void onDetach() {
        super.onDetach();
        // Dropped on detach so the dialog holds no reference to its parent after detaching.
        callbacks = null;
    }

    @SuppressLint("InflateParams") @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);

        // A null root is used because the AlertDialog supplies the container, which is what the
        // lint suppression above covers.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_edit_text_dialog, null);
        text = (EditText)view.findViewById(R.id.text);
        int textInputType = getArguments().getInt(TEXT_INPUT_TYPE);
        text.setInputType(textInputType);
        // Falls back to an empty string when no default text was stored.
        String defaultText = getArguments().getString(DEFAULT_TEXT, "");
        text.setText(defaultText);
        builder.setView(view);

        String title = getArguments().getString(TITLE);
        builder.setTitle(title);

        final int requestCode = getArguments().getInt(REQUEST_CODE);
        builder.setPositiveButton(R.string.alert_button_ok, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                // A null Editable is sent as an empty string, so receivers always get a non-null
                // text.
                String s = text.getText() != null ? text.getText().toString() : "";
                callbacks.onPositiveButtonClick(s, requestCode);
            }
        });
        // Cancel also forwards the current text, so the receiver can still see what was typed.
        builder.setNegativeButton(R.string.alert_button_cancel, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                String s = text.getText() != null ? text.getText().toString() : "";
                callbacks.onNegativeButtonClick(s, requestCode);
            }
        });

        return builder.create();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here because the DialogFragment has already built the dialog and its window by this
        // point, and the text field is already assigned.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.SlideUpSlideDownDialogAnimation;

        text.requestFocus();
        // Requests the keyboard to be visible when the window takes focus, after the field already
        // holds focus.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override public void onDismiss(DialogInterface dialog) {
        // The keyboard is hidden before the default dismiss handling runs.
        KeyboardUtils.hideKeyboard(getActivity());
        super.onDismiss(dialog);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    public interface Callbacks {
        void onPositiveButtonClick(String text, int requestCode);
        void onNegativeButtonClick(String text, int requestCode);
    }
}
