/*
 * Editing card for a lesson, with a category spinner and title and action text fields. Each change
 * is reported to an OnLessonActionListener as a category id or text, and close taps go to the same
 * listener. Focus on either text field shows the keyboard and marks the card container selected;
 * losing focus hides the keyboard and clears the selection. Opening the spinner moves the selected
 * state from the card to the spinner, and closing it moves the state back. categoriesAdapter is
 * null until setLessonCategories runs, and the spinner callbacks read it, so that call has to come
 * before the user interacts with the spinner.
 */
package com.evririo.android.mlm.events.creator.cards;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evririo.android.library.app.KeyboardUtils;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.TypefaceEditText;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.widgets.BetterSpinner;
import com.evririo.android.mlm.model.SelfCoachCategoryWrapper;
import com.evririo.android.mlm.model.SelfCoachLesson;
import com.evririo.android.mlm.selfcoach.SelfCoachCategoriesListSpinnerAdapter;

import java.util.ArrayList;

public class LessonActionCard  extends BaseActionCard implements View.OnFocusChangeListener {

    private BetterSpinner categorySpinner;
    private TypefaceEditText titleEditText;
    private TypefaceEditText actionEditText;
    private LinearLayout lessonActionCard;
    /**
     * A new adapter is created on every setLessonCategories call; it is null before the first one.
     */
    private SelfCoachCategoriesListSpinnerAdapter categoriesAdapter;

    /**
     * The text watchers call this without a null check, and setLessonCategories fills the fields
     * through setText, so it must be set before that call.
     */
    private OnLessonActionListener listener;

    public LessonActionCard(Activity activity) {
        super(activity);

        categorySpinner = (BetterSpinner) findViewById(R.id.self_coach_lesson_category);
        titleEditText = (TypefaceEditText) findViewById(R.id.self_coach_lesson_title);
        actionEditText = (TypefaceEditText) findViewById(R.id.self_coach_lesson_note);
        lessonActionCard = (LinearLayout) findViewById(R.id.lesson_action_card);

        actionEditText.setOnFocusChangeListener(this);
        titleEditText.setOnFocusChangeListener(this);

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SelfCoachCategoryWrapper item = categoriesAdapter.getItem(position);
                // The adapter may return null for a position; the listener receives the category's
                // local id, not the spinner position.
                if (item != null && listener != null) {
                    listener.onLessonCategoryChange(item.getLocalSelfCoachCategoryId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        categorySpinner.setSpinnerEventsListener(new BetterSpinner.OnSpinnerEventsListener() {
            @Override
            public void onSpinnerOpened() {
                Logger.i("on spinner opened");
                // The selected state moves from the card to the open spinner, and
                // notifyDataSetChanged redraws the adapter's rows afterwards.
                lessonActionCard.setSelected(false);
                categorySpinner.setSelected(true);
                categoriesAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSpinnerClosed() {
                // The reverse of onSpinnerOpened: the card becomes selected again and the rows are
                // redrawn.
                lessonActionCard.setSelected(true);
                categorySpinner.setSelected(false);
                categoriesAdapter.notifyDataSetChanged();
            }
        });

        initChangeListener();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            if (view instanceof EditText) {
                KeyboardUtils.showKeyboard((EditText)view, getContext());
            }
            // The card is selected whenever either registered field gains focus, and the keyboard
            // is shown only for EditText views.
            lessonActionCard.setSelected(true);
        } else {
            KeyboardUtils.hideKeyboard(view);
            lessonActionCard.setSelected(false);
        }
    }

    public void setLessonFieldFocus() {
        titleEditText.requestFocus();
    }

    public void setOnLessonActionListener(OnLessonActionListener listener) {
        this.listener = listener;
    }

    public void setLessonCategories(ArrayList<SelfCoachCategoryWrapper> lessonCategories, SelfCoachLesson lesson,  Activity activity) {

        Logger.i("Set lesson categories LocalSelfCoachCategoryId : " + lesson.getLocalSelfCoachCategoryId());
        // The selected-item colour is white while a text field has focus, when the card is shown
        // as selected, and black otherwise; it is passed to the adapter together with white.
        int selectedItemColor = Color.BLACK;

        if (titleEditText.isFocused() || actionEditText.isFocused()) {
            selectedItemColor = Color.WHITE;
        }

        categoriesAdapter = new SelfCoachCategoriesListSpinnerAdapter(activity, lessonCategories, selectedItemColor, Color.WHITE);
        categorySpinner.setAdapter(categoriesAdapter);
        // lesson must be non-null here. The setText calls in init trigger the text watchers, so
        // the listener receives the lesson's title and action at this point.
        init(lesson);

        if(lesson != null && lesson.getLocalSelfCoachCategoryId() != null) {
            // Categories are matched by the numeric value of their local id through longValue, not
            // by Long reference. For a lesson with id 7, the first category with id 7 is selected;
            // if none matches, the spinner keeps its default selection.
            for (SelfCoachCategoryWrapper category : lessonCategories) {
                if (category.getLocalSelfCoachCategoryId().longValue() == lesson.getLocalSelfCoachCategoryId().longValue()) {
                    categorySpinner.setSelection(lessonCategories.indexOf(category));
                    break;
                }
            }
        }

    }

    /**
     * Only the spinner is disabled; both text fields stay editable.
     */
    public void disableCategorySelector() {
        categorySpinner.setEnabled(false);
    }

    public void enableCategorySelector() {
        categorySpinner.setEnabled(true);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.lesson_action_card;
    }

    @Override
    protected void onCloseButtonClick() {
        if (listener != null) {
            listener.onCloseLessonActionCard();
        }
    }

    /**
     * Only fields the lesson flags as present are written; the other field keeps its current text.
     */
    private void init(SelfCoachLesson lesson) {
        if (lesson.isAction()) {
            actionEditText.setText(lesson.getAction());
        }

        if (lesson.isTitle()) {
            titleEditText.setText(lesson.getTitle());
        }
    }

    private void initChangeListener() {
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.onLessonTitleTextChange(s.toString());
            }
        });

        actionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.onLessonActionTextChange(s.toString());
            }
        });

    }

    public interface OnLessonActionListener {

        void onCloseLessonActionCard();
        void onLessonTitleTextChange(String text);
        void onLessonActionTextChange(String note);
        void onLessonCategoryChange(long id);
    }
}
