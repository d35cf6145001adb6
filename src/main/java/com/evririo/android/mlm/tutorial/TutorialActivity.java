/*
 * Hosts one tutorial, chosen by a TutorialType. newIntent stores the type in the intent extras
 * under a shared key, and onCreate reads it back. For the app-start tutorial it also sends a
 * user-registered flag and the device language. It then puts a TutorialFragment for that type into
 * the frame container. The analytics screen event is derived from the same stored type, and
 * pressing back records a tutorial-closed event before the activity finishes.
 */
package com.evririo.android.mlm.tutorial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.GaltaToHelper;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.FlurryTutorial;

import java.util.Locale;

public class TutorialActivity extends BaseFragmentActivity {

    /**
     * The same key is used to write the extra in newIntent and to read it in onCreate. The two
     * must stay equal.
     */
    private static final String TUTORIAL_KEY = "tutorialType";

    /**
     * Stays null if the activity was started without extras. The screen event lookup switches on
     * this field.
     */
    private TutorialType type;

    public static Intent newIntent(Context ctx, TutorialType type) {
        Intent intent = new Intent(ctx, TutorialActivity.class);
        Bundle b = new Bundle();
        b.putSerializable(TUTORIAL_KEY, type);
        intent.putExtras(b);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frame);

        // Without extras no fragment is added, so the screen stays empty.
        if (getIntent().getExtras() != null) {
            type = (TutorialType) getIntent().getSerializableExtra(TUTORIAL_KEY);

            if (type.equals(TutorialType.APP_START)) {
                Logger.i("STREET HAWK APP START");
                GaltaToHelper.sendUserRegistered(false);
                // Sends only the language code of the default locale, for example "en" rather than
                // "en_US".
                GaltaToHelper.sendLanguage(Locale.getDefault().getLanguage());
            }

            TutorialFragment fragment = TutorialFragment.newInstance(type);
            FragmentManager fragmentManager = getSupportFragmentManager();
            // replace removes any fragment already in the frame before adding the new one, so the
            // frame holds a single tutorial fragment.
            fragmentManager.beginTransaction().replace(R.id.frame, fragment).commit();
        }
    }

    @Override
    public FlurryScreenEvent getFlurryScreenEvent() {
        // Builds a new event on every call from the type stored in onCreate.
        return createTutorialScreenEvent(type);
    }

    @Override
    protected boolean useDefaultBackground() {
        return false;
    }

    /**
     * Every listed type other than APP_START passes the level parameter to its event.
     */
    private FlurryScreenEvent createTutorialScreenEvent(TutorialType tutorialType) {
        FlurryScreenEvent event;
        switch (tutorialType) {
            case CONTACTS:
                event = new FlurryTutorial.ContactsTutorialScreen(getLevelParam());
                break;
            case FRIENDS:
                event = new FlurryTutorial.FriendsTutorialScreen(getLevelParam());
                break;
            case OFFICE:
                event = new FlurryTutorial.OfficeTutorialScreen(getLevelParam());
                break;
            case OFFICE_ACTIVITIES:
                event = new FlurryTutorial.OfficeActivitiesTutorialScreen(getLevelParam());
                break;
            case SELFCOACH:
                event = new FlurryTutorial.SelfCoachTutorialScreen(getLevelParam());
                break;
            case STATISTICS:
                event = new FlurryTutorial.StatisticsTutorialScreen(getLevelParam());
                break;
            case APP_START:
                event = new FlurryTutorial.AppStartTutorialScreen();
                break;
            default:
                event = null;
                break;
        }
        return event;
    }

    @Override
    public void onBackPressed() {
        // The closed event is sent before super.onBackPressed finishes the activity.
        new FlurryTutorial.TutorialClosed().send();
        super.onBackPressed();
    }
}
