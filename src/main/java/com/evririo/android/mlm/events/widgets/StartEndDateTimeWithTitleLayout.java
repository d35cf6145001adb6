/*
 * A FrameLayout that shows one of two panels for an event. The standard panel has an editable
 * title field that autocompletes contacts and a start/end date panel. The execution panel shows a
 * read-only title and a formatted date range. The host registers a callback through
 * setOnCarouselSettingsCallback, which must come before any click, title focus request, watched
 * edit or contact addition, because those paths call it without a null check. setInfoPanel fills
 * both panels, and updateExecutionPanel copies the current title and dates from the standard panel
 * into the execution one. setMode switches panels either at once or with sliding animations.
 */
package com.evririo.android.mlm.events.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evririo.android.library.app.KeyboardUtils;
import com.evririo.android.library.app.PixelUtil;
import com.evririo.android.library.app.SimpleAnimatorListener;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.creator.CreateEventView;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.settings.timeformat.TimeFormatUtil;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class StartEndDateTimeWithTitleLayout extends FrameLayout implements MultiContactsAutocompleteTextView.OnMultiContactAutocompleteCallback, View.OnFocusChangeListener {


    private LinearLayout standardContainer;
    private LinearLayout executionContainer;
    private TypefaceTextView executionEventTitle;
    private TypefaceTextView executionEventDate;
    private StartEndDatePanelView startEndDatePanelView;
    private MultiContactsAutocompleteTextView multiContactsAutocompleteTextView;
    /**
     * Stays null until setOnCarouselSettingsCallback runs. It receives title text changes,
     * execution panel clicks and contacts added to the title.
     */
    private OnEventDateTimeSelectCallback callback;
    private TypefaceTextView enterWhomHint;
    /**
     * Kept so that setInfoPanel can detach the previous watcher before it writes new text.
     * Otherwise the old watcher would react to that write, and repeated calls would stack several
     * watchers.
     */
    private TextWatcher titleWatcher;


    /**
     * hoursFormatter uses the locale-dependent time pattern from TimeFormatUtil. datesFormatter
     * uses a fixed weekday/day/month/two-digit-year pattern. dateHoursFormatter joins the two. All
     * three are built once in init, so a later change of the time format setting is not picked up
     * by an existing view.
     */
    private DateTimeFormatter hoursFormatter;
    private DateTimeFormatter datesFormatter;
    private DateTimeFormatter dateHoursFormatter;

    public StartEndDateTimeWithTitleLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public StartEndDateTimeWithTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public StartEndDateTimeWithTitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attributeSet, int defStyle) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated containers become direct children of this
        // FrameLayout. Turning off child clipping lets children be drawn past their own bounds
        // while they are translated.
        inflater.inflate(R.layout.item_custom_start_end_date_with_title_container, this, true);
        setClipChildren(false);

        hoursFormatter = DateTimeFormat.forPattern(TimeFormatUtil.getTimePatternForLocale(context));
        datesFormatter = DateTimeFormat.forPattern("EE dd MMM YY");
        dateHoursFormatter = DateTimeFormat.forPattern("EE dd MMM YY "+TimeFormatUtil.getTimePatternForLocale(context));
        standardContainer = (LinearLayout) this.findViewById(R.id.event_setting_standard_container);
        executionContainer = (LinearLayout) this.findViewById(R.id.event_setting_execution_container);
        executionEventTitle = (TypefaceTextView) this.findViewById(R.id.event_name_execution);
        executionEventDate = (TypefaceTextView) this.findViewById(R.id.event_date_execution);
        startEndDatePanelView = (StartEndDatePanelView) this.findViewById(R.id.start_end_date_panel);
        multiContactsAutocompleteTextView = (MultiContactsAutocompleteTextView) this.findViewById(R.id.event_name);

        enterWhomHint = (TypefaceTextView) this.findViewById(R.id.enter_whom_hint);


        executionContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Throws if no callback has been registered yet.
                callback.onExecutionPanelClick();
            }
        });


        multiContactsAutocompleteTextView.setOnFocusChangeListener(this);
        // When the title holds no contacts, a touch opens the suggestion list and the keyboard at
        // once. Returning false leaves the normal touch handling in place, such as focus and
        // cursor placement.
        multiContactsAutocompleteTextView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.i("On Touch");
                if (multiContactsAutocompleteTextView.isContactsEmpty()) {
                    Logger.i("No contacts");
                    multiContactsAutocompleteTextView.showDropDown();
                    KeyboardUtils.showKeyboard(multiContactsAutocompleteTextView, getContext());
                }
                return false;
            }
        });
    }

    /**
     * Requesting focus also fires onFocusChange, which shows the keyboard. The current text is
     * then reported to the callback, so the host gets the title even if the user never edits it.
     */
    public void requestTitleFocus() {
        multiContactsAutocompleteTextView.requestFocus();
        if (multiContactsAutocompleteTextView.getText() != null) {
            callback.onEventTitleChangeText(multiContactsAutocompleteTextView.getText().toString());
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The hint's selected state follows the title field's focus.
        if (hasFocus) {
            Logger.i("Has focus");
            KeyboardUtils.showKeyboard(multiContactsAutocompleteTextView, getContext());
            enterWhomHint.setSelected(true);
        } else {
            KeyboardUtils.hideKeyboard(v);
            enterWhomHint.setSelected(false);
        }
    }

    /**
     * Sets title to the title field and start and end date to the date panel
     *
     * @param title         title of event
     * @param startDateTime start date time
     * @param endDateTime   end date time
     * @param allDay        true if all day
     */
    public void resetTitleAndDateTimePanel(String title, DateTime startDateTime, DateTime endDateTime, Boolean allDay) {
        // A null title is replaced with an empty string before it reaches the field.
        multiContactsAutocompleteTextView.setTitle(title == null ? "" : title);
        startEndDatePanelView.setStartEndDateTime(startDateTime, endDateTime, allDay);
    }


    /**
     * Sets InfoPanel with supplied data
     *
     * @param title                     title of event
     * @param startDateTime             start date time
     * @param endDateTime               end date time
     * @param allDay                    true if all day
     * @param showSelectContactHintText true if hint is shown
     */
    public void setInfoPanel(String title, DateTime startDateTime, DateTime endDateTime, final boolean allDay, boolean showSelectContactHintText) {
        // The same non-null title goes to both panels. The raw title, which may be null, is still
        // what gets stored as the hint tag at 195.
        String titleText = title != null ? title : "";
        executionEventTitle.setText(titleText);
        if (titleWatcher != null) {
            multiContactsAutocompleteTextView.removeTextChangedListener(titleWatcher);
        }
        // This runs while no watcher is attached, so loading the text triggers neither the hint
        // logic nor the callback. When showSelectContactHintText is false, no watcher is
        // re-attached, and later edits no longer reach onEventTitleChangeText.
        multiContactsAutocompleteTextView.setText(titleText);
        if (showSelectContactHintText) {

            // This is posted so that the text width is measured after the new text has been laid
            // out. The hint is then moved right by that width plus a 20 dp gap, so it sits just
            // after the title.
            multiContactsAutocompleteTextView.post(new Runnable() {
                @Override
                public void run() {
                    int hintPxWidth = PixelUtil.getTextWidth(multiContactsAutocompleteTextView, getContext()) + PixelUtil.dpToPx(20, getContext());
                    enterWhomHint.setTranslationX(hintPxWidth);
                }
            });


            titleWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable != null) {
                        // The hint stays visible only while the text equals the title stored in
                        // its tag. For example, with title "Meet", typing "Meet x" hides it and
                        // deleting back to "Meet" shows it again. With a null title the comparison
                        // is never true, so the first change hides the hint.
                        boolean isTitleNotEdited = editable.toString().equals(enterWhomHint.getTag());
                        if (isTitleNotEdited) {
                            enterWhomHint.setVisibility(VISIBLE);
                        } else {
                            enterWhomHint.setVisibility(GONE);
                        }
                        callback.onEventTitleChangeText(editable.toString());
                    }
                }
            };
            // The watcher is added after setText at 157, so the initial text does not trigger it.
            multiContactsAutocompleteTextView.addTextChangedListener(titleWatcher);

            enterWhomHint.setTag(title);
            enterWhomHint.setVisibility(VISIBLE);
        } else {
            enterWhomHint.setVisibility(GONE);
        }
        startEndDatePanelView.setStartEndDateTime(startDateTime, endDateTime, allDay);
        executionEventDate.setText(formatExecutionDateTime(startDateTime, endDateTime, allDay));

    }


    /**
     * Days are compared with a date-only comparator, so the time of day is ignored. All-day events
     * print one date when start and end fall on the same day, otherwise "start date - end date".
     * Timed events starting today omit the start date. A same-day event gives "10:00 - 11:30"
     * (with a 24-hour pattern), and one ending on a later day gives "10:00 - <end date> 11:30".
     * Events that start on any other day print the date and time at both ends, even when both fall
     * on the same day.
     */
    private String formatExecutionDateTime(DateTime startDate, DateTime endDate, boolean allDay) {
        int startEndCompare = DateTimeComparator.getDateOnlyInstance().compare(startDate, endDate);
        Logger.i("startEndCompare = " + startEndCompare);

        if (allDay) {
            if (startEndCompare == 0) {
                return datesFormatter.print(startDate);
            } else {
                return datesFormatter.print(startDate) + " - " + datesFormatter.print(endDate);
            }
        } else {
            String startEndDateTime;

            // "Today" is decided against the current clock at the moment of formatting, so the
            // same event can format differently on different days.
            int startCurrentCompare = DateTimeComparator.getDateOnlyInstance().compare(startDate, DateTime.now());

            if (startCurrentCompare == 0) {
                if (startEndCompare == 0) {
                    startEndDateTime = hoursFormatter.print(startDate) + " - " + hoursFormatter.print(endDate);
                } else {
                    startEndDateTime = hoursFormatter.print(startDate) + " - " + datesFormatter.print(endDate) + " " + hoursFormatter.print(endDate);
                }
            } else {
                startEndDateTime = datesFormatter.print(startDate) + " " + hoursFormatter.print(startDate) + " - " + datesFormatter.print(endDate) + " " + hoursFormatter.print(endDate);
            }

            return startEndDateTime;
        }
    }


    @Override
    public void onAddContactToTitle(ContactWrapper addedContact) {
        callback.onAddContactToTitle(addedContact);
    }


    /**
     * A view Animation that interpolates a view's layout height from startHeight toward
     * finishHeight. Each frame it writes the height into the layout params and requests a layout.
     * setParams must be called before starting, because both fields default to 0.
     */
    public class ResizeAnimation extends Animation {

        private View view;
        private int startHeight;
        private int deltaHeight;

        public ResizeAnimation(View v) {
            view = v;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // For example, setParams(400, 250) stores a delta of -150. At interpolatedTime 0.5
            // this gives a height of 325, with the cast truncating any fraction. After the last
            // frame, the height remains a fixed value in the layout params.
            view.getLayoutParams().height = (int) (startHeight + deltaHeight * interpolatedTime);
            view.requestLayout();
        }

        public void setParams(int startHeight, int finishHeight) {
            this.startHeight = startHeight;
            deltaHeight = finishHeight - this.startHeight;
        }

        @Override
        public void setDuration(long durationMillis) {
            super.setDuration(durationMillis);
        }


        @Override
        public boolean willChangeBounds() {
            return true;
        }

        @Override
        public void setAnimationListener(AnimationListener listener) {
            super.setAnimationListener(listener);
        }
    }

    /**
     * Because this extends the autocomplete callback, the host also receives the contacts that
     * onAddContactToTitle forwards.
     */
    public interface OnEventDateTimeSelectCallback extends MultiContactsAutocompleteTextView.OnMultiContactAutocompleteCallback {
        void onEventTitleChangeText(String s);

        void onExecutionPanelClick();
    }


    /**
     * Call this before switching to execution mode so the read-only panel reflects edits made in
     * the standard panel.
     */
    public void updateExecutionPanel() {
        if (multiContactsAutocompleteTextView.getText() != null) {
            executionEventTitle.setText(multiContactsAutocompleteTextView.getText().toString());
        }
        executionEventDate.setText(formatExecutionDateTime(startEndDatePanelView.getStartDateTime(), startEndDatePanelView.getEndDateTime(), startEndDatePanelView.isAllDay()));
    }

    public StartEndDatePanelView getStartEndDatePanelView() {
        return startEndDatePanelView;
    }

    public MultiContactsAutocompleteTextView getMultiContactsAutocompleteTextView() {
        return multiContactsAutocompleteTextView;
    }

    public TypefaceTextView getExecutionEventTitle() {
        return executionEventTitle;
    }

    /**
     * This layout registers itself with the autocomplete field. Contact additions therefore flow
     * from the field through onAddContactToTitle to the host callback.
     */
    public void setOnCarouselSettingsCallback(OnEventDateTimeSelectCallback callback) {
        this.callback = callback;
        multiContactsAutocompleteTextView.setOnMultiContactAutocompleteCallback(this);
    }

    public void setExecutionMode() {
        executionContainer.setVisibility(VISIBLE);
        standardContainer.setVisibility(GONE);
    }

    public void setEditMode() {
        executionContainer.setVisibility(GONE);
        standardContainer.setVisibility(VISIBLE);
    }

    /**
     * Add mode hides the date panel. setEditMode and setExecutionMode never make it visible again.
     */
    public void setAddMode() {
        standardContainer.setVisibility(VISIBLE);
        startEndDatePanelView.setVisibility(GONE);
        executionContainer.setVisibility(GONE);
    }

    /**
     * ADD always switches at once, with no animation. Any mode not listed in the switch is
     * ignored.
     */
    public void setMode(CreateEventView.Mode mode, boolean animation) {
        switch (mode) {
            case ADD:
                setAddMode();
                break;
            case EXECUTION:
                if (animation) {
                    changeToExecutionMode();
                } else {
                    setExecutionMode();
                }
                break;
            case EDIT:
                if (animation) {
                    changeToEditMode();
                } else {
                    setEditMode();
                }
                break;
        }
    }

    /**
     * The standard panel slides left by one screen width while the execution panel slides in from
     * the right, both over 600 ms. Both panels stay visible during the slide.
     */
    public void changeToExecutionMode() {
        Logger.d("CHANGE EXECUTION MODE : ");
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        AnimatorSet animatorSet = new AnimatorSet();
        new ObjectAnimator();
        ObjectAnimator standard = ObjectAnimator.ofFloat(standardContainer, "translationX", 0, -screenWidth);

        new ObjectAnimator();
        ObjectAnimator execution = ObjectAnimator.ofFloat(executionContainer, "translationX", screenWidth, 0);
        // The heights are read at call time, before either panel is made visible, so they come
        // from the last completed layout.
        int standardHeight = standardContainer.getHeight();
        int executionHeight = executionContainer.getHeight();
        Logger.i("Standard height : " + standardHeight);
        Logger.i("Execution height : " + executionHeight);

        // resizes the execution container from the standard container's height to its own
        final ResizeAnimation resizeAnimation = new ResizeAnimation(executionContainer);
        resizeAnimation.setParams(standardHeight, executionHeight);
        resizeAnimation.setDuration(300);

        animatorSet.playTogether(standard, execution);
        animatorSet.setDuration(600);
        animatorSet.addListener(new SimpleAnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                executionContainer.setVisibility(VISIBLE);
                standardContainer.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                standardContainer.setVisibility(GONE);
                // The resize starts only once the slide has finished. It takes the execution
                // container from the standard panel's height to its own over 300 ms, and leaves
                // that height fixed in its layout params.
                resizeAnimation.start();
            }
        });
        animatorSet.start();
    }

    /**
     * This reverses the slide: the standard panel returns from the left and the execution panel
     * leaves to the right. No height animation runs, and the height that changeToExecutionMode
     * fixed on the execution container stays in place.
     */
    public void changeToEditMode() {
        Logger.i("CHANGE TO EDIT MODE ");
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        AnimatorSet animatorSet = new AnimatorSet();
        new ObjectAnimator();
        ObjectAnimator standard = ObjectAnimator.ofFloat(standardContainer, "translationX", -screenWidth, 0);

        new ObjectAnimator();
        ObjectAnimator execution = ObjectAnimator.ofFloat(executionContainer, "translationX", 0, screenWidth);

        int standardHeight = standardContainer.getHeight();
        int executionHeight = executionContainer.getHeight();
        Logger.i("Standard height : " + standardHeight);
        Logger.i("Execution height : " + executionHeight);

        animatorSet.playTogether(standard, execution);
        animatorSet.setDuration(600);
        animatorSet.addListener(new SimpleAnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                executionContainer.setVisibility(VISIBLE);
                standardContainer.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Only the execution panel is hidden. The standard panel is already back at
                // translation 0.
                executionContainer.setVisibility(GONE);
            }
        });
        animatorSet.start();
    }


}
