/*
 * Card view that shows a lesson's title, note and category. init inflates the layout and keeps the
 * three text views. setLesson fills them, turning the category name into a string resource.
 */
package com.evririo.android.mlm.friends.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;

public class FriendsEventLessonView extends FrameLayout {

	private TypefaceTextView selfCoachLessonNote;
	private TypefaceTextView selfCoachLessonTitle;
	private TypefaceTextView selfCoachLessonCategory;

	public FriendsEventLessonView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public FriendsEventLessonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public FriendsEventLessonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_custom_friend_event_lesson, this, true);

		selfCoachLessonNote = (TypefaceTextView) findViewById(R.id.self_coach_lesson_note);
		selfCoachLessonTitle = (TypefaceTextView) findViewById(R.id.self_coach_lesson_title);
		selfCoachLessonCategory = (TypefaceTextView) findViewById(R.id.self_coach_lesson_category);
	}

	/**
	 * Must be called after construction; title and note are shown as given.
	 */
	public void setLesson(String title, String note, String category) {
		selfCoachLessonNote.setText(note);
		selfCoachLessonTitle.setText(title);

		// The category is the name of a string resource
		String packageName = getContext().getPackageName();
		// getIdentifier returns 0 when no string resource with that name exists, so category must
		// name an existing string resource in this package for setText(int) to find text.
		int resId = getResources().getIdentifier(category, "string", packageName);
		selfCoachLessonCategory.setText(resId);

	}
}
