/*
 * Card view that inflates a layout holding one text view and shows the text passed to setNote.
 */
package com.evririo.android.mlm.friends.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;

public class FriendsEventNoteView extends FrameLayout {

	private TypefaceTextView note;

	public FriendsEventNoteView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public FriendsEventNoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public FriendsEventNoteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_custom_friend_event_note, this, true);
		note = (TypefaceTextView) findViewById(R.id.note);
	}

	/**
	 * Replaces the displayed text each time it is called.
	 */
	public void setNote(String noteString) {
		note.setText(noteString);
	}
}
