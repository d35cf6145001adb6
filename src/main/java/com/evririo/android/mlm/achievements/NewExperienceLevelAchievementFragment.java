/*
 * Shows a reached experience level: the rank name, the level type, stars chosen by level number, a
 * bonus-point counter that counts up from 0, and three congratulation lines sliding in.
 * onCreateView binds the views, reads the LevelWrapper, sets the texts and picks which stars and
 * titles are visible. onActivityCreated then starts every animation and a level sound. The sound's
 * completion or a tap calls onClose on the hosting OnNotificationClose. The instance is retained,
 * and level is read only while it is null, so the level survives recreation.
 */
package com.evririo.android.mlm.achievements;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.LevelWrapper;
import com.evririo.android.mlm.model.Rank;

public class NewExperienceLevelAchievementFragment extends BaseFragment implements View.OnClickListener {

    public static final String LEVEL = "level";
    ImageView firstStar;
    ImageView secondStar;
    ImageView thirdStar;
    TypefaceTextView bonusPoints;
    TypefaceTextView experienceCategory;
    TypefaceTextView experienceLevelTitle;
    TypefaceTextView congratulations1;
    TypefaceTextView congratulations2;
    TypefaceTextView congratulations3;
    TypefaceTextView newAbilityTitle;
    /**
     * Read from the arguments the first time onCreateView runs and then kept by the retained
     * instance. onActivityCreated needs it to be set.
     */
    private LevelWrapper level;
    private OnNotificationClose listener;
    /**
     * Set on a tap; from then on the point counter stops writing to bonusPoints.
     */
    private boolean clicked = false;
    private MediaPlayer mediaPlayer;

    /**
     * Factory method to get an instance of the NewExperienceLevelAchievementFragment class.
     *
     * @return a brand new instance of NewExperienceLevelAchievementFragment class.
     */
    public static NewExperienceLevelAchievementFragment newInstance(LevelWrapper level) {

        Logger.d("NewExperienceLevel --> newInstance() ::: NEW");
        Bundle args = new Bundle();
        // Stored under LEVEL and read back in onCreateView.
        args.putSerializable(LEVEL, level);

        NewExperienceLevelAchievementFragment newExperienceLevelAchievementFragment = new NewExperienceLevelAchievementFragment();
        newExperienceLevelAchievementFragment.setArguments(args);

        return newExperienceLevelAchievementFragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Make sure Fragment instance is retained on
        // configuration change
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The views are looked up again here. This is also where bonusPoints gets bound, which
        // onCreateView does not do; animatePoints writes to it.
        firstStar = (ImageView) findViewById(R.id.first_star);
        secondStar = (ImageView) findViewById(R.id.second_star);
        thirdStar = (ImageView) findViewById(R.id.third_star);
        bonusPoints = (TypefaceTextView) findViewById(R.id.bonus_points);
        experienceCategory = (TypefaceTextView) findViewById(R.id.experience_category);
        experienceLevelTitle = (TypefaceTextView) findViewById(R.id.experience_level_title);
        congratulations1 = (TypefaceTextView) findViewById(R.id.congratulations1);
        congratulations2 = (TypefaceTextView) findViewById(R.id.congratulations2);
        congratulations3 = (TypefaceTextView) findViewById(R.id.congratulations3);
        newAbilityTitle = (TypefaceTextView) findViewById(R.id.new_ability_title);
        // The titles and the category fade to alpha 1 over 1000 ms after a 500 ms delay. The stars
        // bounce-scale to 1 over 1500 ms, starting at 500, 700 and 900 ms, so they pop in one
        // after another.
        experienceLevelTitle.animate().alpha(1).setDuration(1000).setStartDelay(500);
        experienceCategory.animate().alpha(1).setDuration(1000).setStartDelay(500);
        newAbilityTitle.animate().alpha(1).setDuration(1000).setStartDelay(500);
        firstStar.animate().scaleX(1).scaleY(1).setInterpolator(new BounceInterpolator()).setDuration(1500).setStartDelay(500);
        secondStar.animate().scaleX(1).scaleY(1).setInterpolator(new BounceInterpolator()).setDuration(1500).setStartDelay(700);
        thirdStar.animate().scaleX(1).scaleY(1).setInterpolator(new BounceInterpolator()).setDuration(1500).setStartDelay(900);
        animatePoints(level.getRewardPoints());
        animateCongratulations();
        mediaPlayer.start();
        // When the sound ends, the page closes itself, but only if it is still added.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if(NewExperienceLevelAchievementFragment.this.isAdded())
                        listener.onClose();
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        final View view = inflater.inflate(R.layout.fragment_new_experience_level, container, false);
        // The views are used below, before onActivityCreated runs
        firstStar = (ImageView) view.findViewById(R.id.first_star);
        secondStar = (ImageView) view.findViewById(R.id.second_star);
        thirdStar = (ImageView) view.findViewById(R.id.third_star);
        experienceCategory = (TypefaceTextView) view.findViewById(R.id.experience_category);
        experienceLevelTitle = (TypefaceTextView) view.findViewById(R.id.experience_level_title);
        congratulations1 = (TypefaceTextView) view.findViewById(R.id.congratulations1);
        congratulations2 = (TypefaceTextView) view.findViewById(R.id.congratulations2);
        congratulations3 = (TypefaceTextView) view.findViewById(R.id.congratulations3);
        newAbilityTitle = (TypefaceTextView) view.findViewById(R.id.new_ability_title);
        // Testing level rather than savedInstanceState keeps the retained value once it has been
        // read.
        if(getArguments() != null && level == null) {
            level = (LevelWrapper) getArguments().getSerializable(LEVEL);
        }

        if(level != null) {
            Logger.i("ability rank code : " + level.getRankCode());
            // Both titles get the same rank name; initContent decides which of them is visible.
            newAbilityTitle.setText(Rank.RankAbilities.getResourceName(level.getRankCode(), getActivity()));
            experienceLevelTitle.setText(Rank.RankAbilities.getResourceName(level.getRankCode(), getActivity()));
            experienceCategory.setText(level.getLevelType());
            initContent(level.getLevelNo());
        }

        // Created after the texts are set and released in onDestroyView.
        mediaPlayer = MediaPlayer.create(getActivity(), R.raw.mlm_next_level_ability);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        congratulations1.setTranslationX(width);
        congratulations2.setTranslationX(width);
        congratulations3.setTranslationX(width);

        if (view !=null) {
            view.setClickable(true);
            view.setOnClickListener(this);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnNotificationClose) activity;
        } catch (ClassCastException e) {
            Logger.w("Activity must implements OnNotificationClose ", e );
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void animateCongratulations() {
        // With the shared 500 ms delay, the lines finish at 1500, 1800 and 2100 ms.
        congratulations1.animate().alpha(1).translationX(0).setDuration(1000).setStartDelay(500);
        congratulations2.animate().alpha(1).translationX(0).setDuration(1300).setStartDelay(500);
        congratulations3.animate().alpha(1).translationX(0).setDuration(1600).setStartDelay(500);
    }

    /**
     * Posts onClose on the current thread's looper after 300 ms, and skips it if the fragment is
     * no longer added by then.
     */
    private void dummyDelay() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isAdded())
                    listener.onClose();
            }
        }, 300);
    }

    /**
     * Counts the bonus text up from 0 to points over 1500 ms after a 300 ms delay. The evaluator
     * returns round((end - start) * fraction), which only gives the right value because start is
     * 0. For example, 50 points at fraction 0.5 give 25, shown as "+25pts", and fraction 1 gives
     * 50.
     */
    private void animatePoints(int points) {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setObjectValues(0, points);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Updates that arrive after a tap, or after the fragment has left its activity,
                // are dropped.
                if(!clicked)
                    if(isAdded())
                        bonusPoints.setText("+" + valueAnimator.getAnimatedValue() + "pts");
            }
        });
        valueAnimator.setEvaluator(new TypeEvaluator<Integer>() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                return Math.round((endValue - startValue) * fraction);
            }
        });
        valueAnimator.setStartDelay(300);
        valueAnimator.setDuration(1500);
        valueAnimator.start();
    }

    /**
     * Maps the level number to the layout. Levels 1, 4 and 7 show one star; 2, 5 and 8 show two; 9
     * shows three. Levels 3, 6 and 10 make no star visible, hide the level title in favour of the
     * ability title and change the third congratulation line. Any other number leaves the inflated
     * layout unchanged.
     */
    private void initContent(int level) {
        switch(level) {
            case 1:
            case 4:
            case 7:
                firstStar.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 5:
            case 8:
                firstStar.setVisibility(View.VISIBLE);
                secondStar.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 6:
            case 10:
                experienceLevelTitle.setVisibility(View.INVISIBLE);
                newAbilityTitle.setVisibility(View.VISIBLE);
                congratulations3.setText(getString(R.string.new_experience_title));
                break;
            case 9:
                firstStar.setVisibility(View.VISIBLE);
                secondStar.setVisibility(View.VISIBLE);
                thirdStar.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Each tap stops the sound, sets clicked so the counter stops updating and calls onClose;
        // in the activity, every onClose advances one page.
        mediaPlayer.stop();
        clicked = true;
        listener.onClose();
    }
}
