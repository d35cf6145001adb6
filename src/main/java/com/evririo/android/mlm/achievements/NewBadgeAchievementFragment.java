/*
 * Shows one unlocked badge. The badge image is set as the flipped face of a FlipImageView, and its
 * localised name becomes the title. Three congratulation lines start off screen to the right. Once
 * the view exists, onActivityCreated fades the title in, flips the pin as that fade starts and
 * slides the congratulations in as the flip begins, while a badge sound plays. The page hands
 * control back through the hosting OnNotificationClose when the sound completes or on the first
 * tap, whichever comes first.
 */
package com.evririo.android.mlm.achievements;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.castorflex.android.flipimageview.library.FlipImageView;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.BadgeWrapper;
import com.evririo.android.mlm.model.BadgesCode;

public class NewBadgeAchievementFragment extends BaseFragment implements View.OnClickListener {
    FlipImageView flipPin;
    private OnNotificationClose listener;
    /**
     * Set by the first tap so that later taps return before touching the player or calling onClose
     * again.
     */
    private boolean clicked = false;
    TypefaceTextView badgeTitle;
    TypefaceTextView congratulations1;
    TypefaceTextView congratulations2;
    TypefaceTextView congratulations3;
    /**
     * A new player is made for each view in onCreateView and released in onDestroyView.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Because the instance is retained, this keeps its value across configuration changes, even
     * though the arguments are read only on first creation.
     */
    private BadgeWrapper badge = null;
    public static final String BADGE = "badge";

    /**
     * Factory method to get an instance of the NewBadgeAchievementFragment class.
     *
     * @return a brand new instance of NewBadgeAchievementFragment class.
     */
    public static NewBadgeAchievementFragment newInstance(BadgeWrapper badge) {

        Logger.d("NewBadgeNotificationFragment --> newInstance() ::: NEW");
        Bundle args = new Bundle();
        // Stored under BADGE and read back in onCreateView.
        args.putSerializable(BADGE, badge);

        NewBadgeAchievementFragment newBadgeAchievementFragment = new NewBadgeAchievementFragment();
        newBadgeAchievementFragment.setArguments(args);

        return newBadgeAchievementFragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Make sure Fragment instance is retained on
        // configuration change
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        final View view = inflater.inflate(R.layout.fragment_new_badge_unlocked, container, false);
        flipPin = (FlipImageView) view.findViewById(R.id.flip_pin);
        badgeTitle = (TypefaceTextView) view.findViewById(R.id.badge_title);
        congratulations1 = (TypefaceTextView) view.findViewById(R.id.congratulations1);
        congratulations2 = (TypefaceTextView) view.findViewById(R.id.congratulations2);
        congratulations3 = (TypefaceTextView) view.findViewById(R.id.congratulations3);

        // On recreation savedInstanceState is non-null, so the arguments are skipped and the
        // retained badge field is used as it stands.
        if(getArguments() != null && savedInstanceState == null)
            badge = (BadgeWrapper) getArguments().getSerializable(BADGE);

        mediaPlayer = MediaPlayer.create(getActivity(), R.raw.mlm_received_badge);

        if(badge != null) {
            Logger.i(badge.getImage());
            // The flipped image comes from the metadata's drawable resource id. The title comes
            // from a separate lookup of the badge code through getFromDatabaseBadgeCode.
            BadgesCode badgeCode = badge.getBadgeCodeMetadata();
            flipPin.setFlippedDrawable(getResources().getDrawable(badgeCode.resBadgeImageId));
            BadgesCode code = BadgesCode.getFromDatabaseBadgeCode(badge.getBadgeCode(), getApplicationContext());
            badgeTitle.setText(code.getNameResource(getApplicationContext()));
        }

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Each line is pushed right by the full display width, so on a 1080-pixel-wide screen it
        // starts at a translationX of 1080. animateCongratulations slides it back to 0.
        int width = size.x;
        congratulations1.setTranslationX(width);
        congratulations2.setTranslationX(width);
        congratulations3.setTranslationX(width);
        // The pin flips only when the code tells it to. Taps are handled by the root view's
        // listener below.
        flipPin.setClickable(false);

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
            // If the activity does not implement the interface, the cast fails, a warning is
            // logged and listener stays null.
            listener = (OnNotificationClose) activity;
        } catch (ClassCastException e) {
            Logger.w("Activity must implements OnNotificationClose ", e );
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach the listener is gone; the isAdded checks in the callbacks keep them from
        // using it then.
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title fades to alpha 1 over 1000 ms after a 500 ms delay. When that fade starts, the
        // pin flips, and the start of the flip triggers the congratulation slide. Each step checks
        // isAdded again, because it runs later on a callback.
        if(isAdded()) {
            badgeTitle.animate().setDuration(1000).alpha(1.0f).setStartDelay(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if(isAdded()) {
                        flipPin.setFlipped(true);
                        flipPin.setOnFlipListener(new FlipImageView.OnFlipListener() {
                            @Override
                            public void onFlipStart(FlipImageView view) {
                                if(isAdded())
                                    animateCongratulations();
                            }

                            @Override
                            public void onFlipEnd(FlipImageView view) {

                            }

                            @Override
                            public void onClick(FlipImageView view) {

                            }
                        });
                    }
                }
            });

        }

        // The sound starts at once, alongside the 500 ms delay above. Its completion closes the
        // page only if the fragment is still added.
        mediaPlayer.start();

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if(isAdded())
                    listener.onClose();
            }
        });
    }

    private void animateCongratulations() {
        // Durations of 1000, 1300 and 1600 ms make the three lines arrive one after another.
        congratulations1.animate().alpha(1.0f).translationX(0).setDuration(1000);
        congratulations2.animate().alpha(1.0f).translationX(0).setDuration(1300);
        congratulations3.animate().alpha(1.0f).translationX(0).setDuration(1600);
    }

    /**
     * Looks up a drawable by name among the platform's own resources. getIdentifier returns 0 when
     * there is no match, which gives null here.
     */
    private Drawable getAndroidDrawable(String pDrawableName) {

        final int resourceId = Resources.getSystem().getIdentifier(pDrawableName, "drawable", "android");
        if (resourceId == 0) {
            return null;
        } else {
            return Resources.getSystem().getDrawable(resourceId);
        }
    }

    /**
     * The first tap stops the sound and hands over to the next page; the clicked flag makes every
     * later tap return at once.
     */
    @Override
    public void onClick(View v) {
        if (clicked)
            return;
        mediaPlayer.stop();
        clicked = true;
        listener.onClose();
    }
}
