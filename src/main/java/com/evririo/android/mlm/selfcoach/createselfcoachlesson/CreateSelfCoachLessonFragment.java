/*
 * Form screen that adds a self coach lesson or edits an existing one. onCreate chooses the mode
 * and the working lesson from the arguments, using the first default category as the fallback.
 * onViewCreated wires the buttons and fills the title, notes and category spinner. Save, complete
 * and delete copy the form into that one lesson object and require a title or notes. They then
 * write through SelfCoachLessonsDAO, send analytics events and hand the lesson back to the caller
 * as the activity result. When a new lesson is inserted, the screen closes only inside the
 * achievement notification callback.
 */
package com.evririo.android.mlm.selfcoach.createselfcoachlesson;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.app.ValidatorAbstract;
import com.evririo.android.library.app.ValidatorHelper;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.TypefaceEditText;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.achievements.AchievementService;
import com.evririo.android.mlm.achievements.NewAchievementActivity;
import com.evririo.android.mlm.events.UpdateUserTO;
import com.evririo.android.mlm.events.widgets.SaveAddEventButton;
import com.evririo.android.mlm.flurry.FlurrySelfCoach;
import com.evririo.android.mlm.flurry.params.FlurrySelfCoachLessonTypeParam;
import com.evririo.android.mlm.flurry.params.FlurrySelfCoachLessonsCategoryParam;
import com.evririo.android.mlm.model.BadgeTriggerMetadata;
import com.evririo.android.mlm.model.SelfCoachCategoryWrapper;
import com.evririo.android.mlm.model.SelfCoachLessonWrapper;
import com.evririo.android.mlm.profile.NotificationTO;
import com.evririo.android.mlm.profile.OnNotificationCallback;
import com.evririo.android.mlm.selfcoach.SelfCoachCategoriesDAO;
import com.evririo.android.mlm.selfcoach.SelfCoachCategoriesListSpinnerAdapter;
import com.evririo.android.mlm.selfcoach.SelfCoachLessonsDAO;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class CreateSelfCoachLessonFragment extends BaseFragment {
    /**
     * Result code returned when a lesson is deleted, kept distinct from Activity.RESULT_OK (-1) so
     * the caller can tell a removal from a save.
     */
    private final static int RESULT_LESSON_DELETED = 10;
    public static final String LOCAL_SELF_COACH_CATEGORY_ID = "localSelfCoachCategoryId";
    /**
     * Used both as a fragment argument key and as an activity extra key; the host activity checks
     * for it to pick the newInstance variant.
     */
    public static final String SELF_COACH_LESSON_KEY = "SELF_COACH_LESSON_KEY";
    /**
     * Set once in onCreate, where only ADD or EDIT is assigned; configureButtons reads it to
     * decide which buttons to show.
     */
    private Mode mode;
    private ViewHolder viewHolder;
    /**
     * The single working lesson. setLessonFormData mutates this same instance and returns it, so
     * every handler and callback shares it.
     */
    private SelfCoachLessonWrapper lesson;
    /**
     * Loaded once in onCreate. Index 0 is the fallback category throughout, so an empty list would
     * make get(0) throw.
     */
    private List<SelfCoachCategoryWrapper> categories;

    /**
     * No arguments means ADD mode with the first default category.
     */
    public static CreateSelfCoachLessonFragment newInstance() {
        return new CreateSelfCoachLessonFragment();
    }

    public static CreateSelfCoachLessonFragment newInstance(final long localSelfCoachCategoryId) {
        final Bundle args = createArguments(localSelfCoachCategoryId);
        final CreateSelfCoachLessonFragment f = new CreateSelfCoachLessonFragment();
        f.setArguments(args);
        return f;
    }

    public static CreateSelfCoachLessonFragment newInstance(final SelfCoachLessonWrapper lesson) {
        final Bundle args = createArguments(lesson);
        final CreateSelfCoachLessonFragment f = new CreateSelfCoachLessonFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Also used by the activity to build its intent extras, so both sides share one key.
     */
    public static Bundle createArguments(final long  localSelfCoachCategoryId) {
        final Bundle args = new Bundle();
        Logger.i("newInstance with localSelfCoachCategoryId " + localSelfCoachCategoryId);
        args.putLong(LOCAL_SELF_COACH_CATEGORY_ID, localSelfCoachCategoryId);
        return args;
    }

    public static Bundle createArguments(final SelfCoachLessonWrapper lesson) {
        final Bundle args = new Bundle();
        args.putSerializable(SELF_COACH_LESSON_KEY, lesson);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps lesson, mode and categories across configuration changes,
        // because onCreate does not run again then.
        setRetainInstance(true);
        categories = SelfCoachCategoriesDAO.getInstance(getApplicationContext()).selectDefault();

        // An existing lesson takes precedence over a category id, mirroring the order in the host
        // activity.
        if( (getArguments() != null) && (getArguments().containsKey(SELF_COACH_LESSON_KEY)) ){
            lesson = (SelfCoachLessonWrapper) getSerializable(SELF_COACH_LESSON_KEY);
            // The spinner matching in onViewCreated calls longValue() on this id, so a null
            // category is replaced by the first default one.
            if(lesson.getLocalSelfCoachCategoryId()==null){
                lesson.setLocalSelfCoachCategoryId(categories.get(0).getLocalSelfCoachCategoryId());
            }
            mode = Mode.EDIT;
        }else if( (getArguments() != null) && (getArguments().containsKey(LOCAL_SELF_COACH_CATEGORY_ID)) ){
            long localSelfCoachCategoryId = getArguments().getLong(LOCAL_SELF_COACH_CATEGORY_ID);
            lesson = new SelfCoachLessonWrapper();
            lesson.setLocalSelfCoachCategoryId(localSelfCoachCategoryId);
            // New lessons always start with the timer off.
            lesson.setTimerOn(false);
            mode = Mode.ADD;
        }else{
            lesson = new SelfCoachLessonWrapper();
            lesson.setLocalSelfCoachCategoryId(categories.get(0).getLocalSelfCoachCategoryId());
            lesson.setTimerOn(false);
            mode = Mode.ADD;
        }
    }

    /**
     * The completed button's selected state mirrors lesson.isCompleted(), so the same button shows
     * and toggles completion.
     */
    private void setEditMode() {
        getView().findViewById(R.id.delete_lesson).setVisibility(View.VISIBLE);
        final SaveAddEventButton saveAddEventButton = (SaveAddEventButton) getView().findViewById(R.id.add_and_save_action);
        saveAddEventButton.changeMode(Mode.EDIT);
        getView().findViewById(R.id.completed_lesson).setSelected(lesson.isCompleted());
    }

    private void setCreateMode() {
        getView().findViewById(R.id.delete_lesson).setVisibility(View.GONE);
        final SaveAddEventButton saveAddEventButton = (SaveAddEventButton) getView().findViewById(R.id.add_and_save_action);
        saveAddEventButton.changeMode(Mode.ADD);
    }

    /**
     * EXECUTION falls through to default and leaves the buttons as inflated.
     */
    private void configureButtons(final Mode mode) {
        switch (mode) {
            case ADD:
                setCreateMode();
                break;
            case EDIT:
                setEditMode();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_self_coach_lesson_create, container, false);
        // Created here so it exists before onViewCreated fills the fields.
        viewHolder = new ViewHolder(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViewById(R.id.back_action).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackActionClick(v);
            }
        });

        findViewById(R.id.add_and_save_action).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSaveActionClick(v);
            }
        });


        findViewById(R.id.delete_lesson).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onDeleteActionClick();
            }
        });

        findViewById(R.id.completed_lesson).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCompletedActionClick();
            }
        });

        // Must run after the view exists, because both mode setters use getView().
        configureButtons(mode);

        // onCreate always assigns a lesson, so this only guards against a null reaching the field
        // reads below.
        ensureLesson();

        // Only non-empty values are written, so an empty lesson leaves the layout's own field
        // state untouched.
        if(!lesson.isTitleEmpty()){
            viewHolder.setSelfCoachTitle(lesson.getTitle());
        }
        if(!lesson.isActionEmpty()){
            viewHolder.setSelfCoachNote(lesson.getAction());
        }

        SelfCoachCategoriesListSpinnerAdapter adapter = new SelfCoachCategoriesListSpinnerAdapter(getActivity(), categories, -1, -1);
        viewHolder.selfCoachCategory.setAdapter(adapter);
        // Matches by the numeric id value; if no category matches, no selection is set here.
        for (SelfCoachCategoryWrapper category : categories) {
            if (category.getLocalSelfCoachCategoryId().longValue() == lesson.getLocalSelfCoachCategoryId().longValue()) {
                viewHolder.selfCoachCategory.setSelection(categories.indexOf(category));
                break;
            }
        }

        // Keep the lesson's category in sync with the spinner selection
        viewHolder.selfCoachCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Uses the adapter's item id as the category id, so the adapter must report
                // category ids as item ids.
                lesson.setLocalSelfCoachCategoryId(id);
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
                // With nothing selected, the lesson falls back to the first default category, the
                // same fallback used in onCreate.
                lesson.setLocalSelfCoachCategoryId(categories.get(0).getLocalSelfCoachCategoryId());
            }
        });
    }

    public void onBackActionClick(View view) {
        Logger.d("CreateSelfCoachFragment --> back action");
        // No result is set, so the caller receives the default cancelled result.
        getActivity().finish();
    }

    public void onSaveActionClick(View view) {
        Logger.d("CreateSelfCoachFragment --> save action");
        // This is the field lesson itself, now holding the current title and notes, not a copy.
        final SelfCoachLessonWrapper lesson = setLessonFormData();
        LessonValidator validator = new LessonValidator(lesson);

        if(validator.isValid()){
            Logger.d(" >>>>>  VALID <<<<<<<<<<");
            saveOrUpdate(lesson);
        }else{
            Logger.w("Lesson not valid ");
            // Only the first validation message is shown.
            showSimpleWarningAlertDialog(validator.getErr().get(0), getActivity());
        }
    }


    /**
     * Only reachable in edit mode, since create mode hides the delete button. The analytics event
     * is sent before the DAO deletes the row by its local id, and the deleted lesson is returned
     * with code 10.
     */
    public void onDeleteActionClick() {
        new FlurrySelfCoach.SelfCoachLessonDeleted(
                getLevelParam(),
                new FlurrySelfCoachLessonsCategoryParam(lesson.getLocalSelfCoachCategoryId()))
                .send();

        SelfCoachLessonsDAO.getInstance(getActivity()).deleteLesson(lesson.getLocalSelfCoachLessonId());
        Intent i = new Intent();
        i.putExtra(CreateSelfCoachLessonFragment.SELF_COACH_LESSON_KEY, lesson);
        getActivity().setResult(RESULT_LESSON_DELETED, i);
        getActivity().finish();
    }

    public void onCompletedActionClick() {
        final CreateSelfCoachLessonActivity activity = (CreateSelfCoachLessonActivity) getActivity();
        // Form data is saved first, so completing a lesson also stores any edits to the title or
        // notes.
        lesson = setLessonFormData();
        LessonValidator validator = new LessonValidator(lesson);
        if(validator.isValid()){
            // The flag is flipped before the branch, so the events and DAO calls below see the new
            // state.
            lesson.setCompleted(!lesson.isCompleted());
            // A positive local id marks a stored lesson; null or zero or below is treated as new
            // and inserted.
            if( (lesson.getLocalSelfCoachLessonId()!=null) && (lesson.getLocalSelfCoachLessonId()>0) ){
                // The completed event is sent only when toggling on, not when unmarking.
                if (lesson.isCompleted()) {
                    new FlurrySelfCoach.SelfCoachLessonCompleted(
                            getLevelParam(),
                            new FlurrySelfCoachLessonsCategoryParam(lesson.getLocalSelfCoachCategoryId()))
                            .send();
                }
                // The returned UpdateUserTO feeds the achievement recalculation, whose callback
                // closes the screen.
                final UpdateUserTO result = SelfCoachLessonsDAO.getInstance(getActivity()).updateCompleted(lesson, lesson.isCompleted());
                AchievementService.getInstance(getActivity()).recalculatePointsAndCheckNotificationAsync(result, BadgeTriggerMetadata.LESSON, new OnNotificationCallback() {
                    @Override
                    public void onNotification(NotificationTO notificationTO) {
                        // The callback is asynchronous and may arrive after the fragment is
                        // detached, when getActivity() would be null.
                        if (isAdded()) {
                            final Intent i = NewAchievementActivity.newIntent(getActivity(), notificationTO);
                            startActivity(i);

                            // The result is set after the achievement screen is started, and this
                            // activity then finishes beneath it.
                            final Intent result = new Intent();
                            result.putExtra(SELF_COACH_LESSON_KEY, lesson);
                            getActivity().setResult(Activity.RESULT_OK, result);
                            getActivity().finish();
                        }
                    }
                });

            }else{
                // A new lesson toggled to completed sends both a saved(NEW) event and a completed
                // event, since this call both creates and completes it.
                if (lesson.isCompleted()) {
                    new FlurrySelfCoach.SelfCoachLessonSaved(
                            getLevelParam(),
                            activity.getSourceParam(),
                            new FlurrySelfCoachLessonTypeParam(FlurrySelfCoachLessonTypeParam.Value.NEW),
                            new FlurrySelfCoachLessonsCategoryParam(lesson.getLocalSelfCoachCategoryId())).send();

                    new FlurrySelfCoach.SelfCoachLessonCompleted(
                            getLevelParam(),
                            new FlurrySelfCoachLessonsCategoryParam(lesson.getLocalSelfCoachCategoryId()))
                            .send();
                }
                // Creation time is stored as epoch milliseconds, the same unit saveOrUpdate gets
                // from DateTime.now().getMillis().
                lesson.setCreationDate(new Date().getTime());
                // Passes true here, whereas the plain save path passes false.
                final UpdateUserTO result = SelfCoachLessonsDAO.getInstance(getActivity()).insertLesson(lesson, true);
                AchievementService.getInstance(getActivity()).recalculatePointsAndCheckNotificationAsync(result, BadgeTriggerMetadata.LESSON, new OnNotificationCallback() {
                    @Override
                    public void onNotification(NotificationTO notificationTO) {
                        if (isAdded()) {
                            final Intent i = NewAchievementActivity.newIntent(getActivity(), notificationTO);
                            startActivity(i);

                            final Intent result = new Intent();
                            result.putExtra(SELF_COACH_LESSON_KEY, lesson);
                            getActivity().setResult(Activity.RESULT_OK, result);
                            getActivity().finish();
                        }
                    }
                });
            }
        }else{
            Logger.w("Lesson not valid ");
            showSimpleWarningAlertDialog(validator.getErr().get(0), getActivity());
        }
    }

    /**
     * Null editor text becomes an empty string, so the validator and DAO never see null title or
     * notes from the form.
     */
    private SelfCoachLessonWrapper setLessonFormData() {
        ensureLesson();
        final String title = viewHolder.getTitleText();
        final String notes = viewHolder.getNotesText();
        lesson.setTitle(title);
        lesson.setAction(notes);
        return lesson;
    }

    private void ensureLesson() {
        if (lesson == null) {
            lesson = new SelfCoachLessonWrapper();
        }
    }
    /**
     * Looks up the three form views once per inflation.
     */
    static class ViewHolder {
        Spinner selfCoachCategory;
        TypefaceEditText selfCoachTitle;
        TypefaceEditText selfCoachNote;

        ViewHolder(View view) {
            selfCoachCategory = (Spinner) view.findViewById(R.id.self_coach_category);
            selfCoachTitle = (TypefaceEditText) view.findViewById(R.id.self_coach_title);
            selfCoachNote = (TypefaceEditText) view.findViewById(R.id.self_coach_note);
        }

        private void setSelfCoachTitle(final String title) {
            selfCoachTitle.setText(title);
            // Places the cursor at the end. For example, the title "Run" gives a selection of (3,
            // 3).
            selfCoachTitle.setSelection(title.length(), title.length());
        }

        private void setSelfCoachNote(final String note) {
            selfCoachNote.setText(note);
            selfCoachNote.setSelection(note.length(), note.length());
        }

        private String getTitleText() {
            return selfCoachTitle.getText()!=null ? selfCoachTitle.getText().toString() : "";
        }

        private String getNotesText() {
            return selfCoachNote.getText()!=null ? selfCoachNote.getText().toString() : "";
        }
    }

    /**
     * Existing lessons send an EDIT event, are updated and close right away with RESULT_OK. New
     * lessons send a NEW event, get a creation date and are inserted, then close only from the
     * achievement callback. Either way the same lesson instance is returned.
     */
    private SelfCoachLessonWrapper saveOrUpdate(SelfCoachLessonWrapper lesson) {
        final CreateSelfCoachLessonActivity activity = (CreateSelfCoachLessonActivity) getActivity();
        if( (lesson.getLocalSelfCoachLessonId()!=null) && (lesson.getLocalSelfCoachLessonId()>0) ){

            new FlurrySelfCoach.SelfCoachLessonSaved(
                    getLevelParam(),
                    activity.getSourceParam(),
                    new FlurrySelfCoachLessonTypeParam(FlurrySelfCoachLessonTypeParam.Value.EDIT),
                    new FlurrySelfCoachLessonsCategoryParam(lesson.getLocalSelfCoachCategoryId())).send();

            SelfCoachLessonsDAO.getInstance(getActivity()).updateLesson(lesson);

            Intent result = new Intent();
            result.putExtra(SELF_COACH_LESSON_KEY, lesson);
            getActivity().setResult(Activity.RESULT_OK, result);
            getActivity().finish();

        }else {

            new FlurrySelfCoach.SelfCoachLessonSaved(
                    getLevelParam(),
                    activity.getSourceParam(),
                    new FlurrySelfCoachLessonTypeParam(FlurrySelfCoachLessonTypeParam.Value.NEW),
                    new FlurrySelfCoachLessonsCategoryParam(lesson.getLocalSelfCoachCategoryId())).send();
            // Stamped just before insert, so only new lessons get a creation date here.
            lesson.setCreationDate(DateTime.now().getMillis());
            final UpdateUserTO result = SelfCoachLessonsDAO.getInstance(getActivity()).insertLesson(lesson, false);
            AchievementService.getInstance(getActivity()).recalculatePointsAndCheckNotificationAsync(result, BadgeTriggerMetadata.LESSON, new OnNotificationCallback() {
                @Override
                public void onNotification(NotificationTO notificationTO) {
                    if (isAdded()) {
                        final Intent i = NewAchievementActivity.newIntent(getActivity(), notificationTO);
                        startActivity(i);

                        final Intent result = new Intent();
                        result.putExtra(SELF_COACH_LESSON_KEY, lesson);
                        getActivity().setResult(Activity.RESULT_OK, result);
                        getActivity().finish();
                    }
                }
            });

        }
        return lesson;
    }

    /**
     * The OK listener is empty, and pressing it just dismisses the dialog. ActivityHelper is used
     * to show the dialog.
     */
    private static void showSimpleWarningAlertDialog(String message, final Activity activity) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        alert.setMessage(message);

        alert.setPositiveButton(activity.getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        AlertDialog alertDialog = alert.create();

        ActivityHelper.showDialog(activity, alertDialog);
    }


    /**
     * Also passed to SaveAddEventButton.changeMode to switch the button's appearance.
     */
    public static enum Mode {
        ADD,
        EDIT,
        EXECUTION;
    }

    /**
     * A lesson is valid if at least one of title or notes is filled. For example, title "" with
     * notes "Stretch" passes, while both empty adds the self_coach_lesson_err message.
     */
    private class LessonValidator extends ValidatorAbstract<SelfCoachLessonWrapper> {
        public LessonValidator(final SelfCoachLessonWrapper item) {
            super(item);
        }

        @Override
        protected void validation(final SelfCoachLessonWrapper item) {
            validLesson(item.getTitle(), item.getAction());
        }

        private void validLesson(final String title,
                               final String notes) {
            if (ValidatorHelper.isEmpty(title) && ValidatorHelper.isEmpty(notes)) {
                addErr(getString(R.string.self_coach_lesson_err));
            }
        }
    }
}
