/*
 * Card with a single note field: optional starting text, each edit reported to an
 * OnNoteActionCardListener, and close taps reported to the same listener. Focus on the note marks
 * the card container selected and shows the keyboard, and losing focus reverses both. The Done
 * action clears focus, which hides the keyboard through the same focus handler.
 */
package com.evririo.android.mlm.events.creator.cards;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evririo.android.library.app.KeyboardUtils;
import com.evririo.android.library.widget.TypefaceEditText;
import com.evririo.android.mlm.R;

public class NoteActionCard extends BaseActionCard implements View.OnFocusChangeListener {

    private TypefaceEditText note;
    private LinearLayout noteActionCard;
    private OnNoteActionCardListener listener;

    public NoteActionCard(String noteHint, Activity activity) {
        super(activity);

        note = (TypefaceEditText) findViewById(R.id.note);
        // Blank or whitespace-only values are ignored. The value is set as real text, not as a
        // hint, and the text watcher is attached only after this, so setting it triggers no
        // callback.
        if (noteHint != null && !noteHint.trim().isEmpty()) {
            note.setText(noteHint);
        }

        noteActionCard = (LinearLayout) findViewById(R.id.note_action_card);

        note.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Called without a null check, so the listener has to be set before the user can
                // edit the note.
                listener.onChangeNoteActionCardText(s.toString());
            }
        });

        note.setOnFocusChangeListener(this);
        note.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    note.clearFocus();
                }
                // Returning false leaves the action unconsumed, so the default keyboard handling
                // still runs after focus is cleared.
                return false;
            }
        });

    }

    public void requestNoteFieldFocus() {
        note.requestFocus();
    }

    public void setOnNoteActionCardListener(OnNoteActionCardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            noteActionCard.setSelected(true);
            KeyboardUtils.showKeyboard(note, getContext());
        } else {
            noteActionCard.setSelected(false);
            KeyboardUtils.hideKeyboard(note);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.note_action_card;
    }

    @Override
    protected void onCloseButtonClick() {
        if (listener != null) {
            listener.onCloseNoteActionCard();
        }
    }

    public interface OnNoteActionCardListener {
        void onChangeNoteActionCardText(String text);
        void onCloseNoteActionCard();
    }
}
