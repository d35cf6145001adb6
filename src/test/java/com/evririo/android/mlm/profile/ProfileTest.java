/*
 * Checks that edits in the drawer's profile screen are written to the local profile table when the
 * user leaves it, and reach the test server only on the next sync. openProfile sets the shared
 * drawer field that leaveProfile and the sync use, so each test opens the profile first. The photo
 * test feeds a generated JPEG through the pick and crop results and follows the stored user's
 * dirty-photo flag.
 */
package com.evririo.android.mlm.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.AppTest;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.UserWrapper;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The profile behind the drawer's header: edited, saved when left, sent by the next sync. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Set by openProfile; the tests use it afterwards to leave the profile and sync.
     */
    private NavigationDrawerActivity drawer;

    /** Opens the profile from the drawer's header; returns the profile's view, laid out on a screen. */
    private View openProfile() throws Exception {
        drawer = startLoggedIn();
        click(drawer, R.id.profile_container);
        wait(500);
        Fragment profile = drawer.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertTrue(profile instanceof ProfileFragment);
        View root = drawer.getWindow().getDecorView();
        // Measures and lays out the whole window at an exact 480 by 1600 so the profile's views
        // have real sizes and positions before the test uses them.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return profile.getView();
    }

    /** Leaves the profile for the office, as a user picking the drawer's first item. */
    private static void leaveProfile(NavigationDrawerActivity drawer) {
        // Item 0 is the drawer's first entry; switching away from the profile is the step the
        // tests rely on to save the edits.
        pickDrawerItem(drawer, 0);
    }

    /**
     * Reads the current user's row from the local database afresh on each call.
     */
    private UserWrapper storedUser() {
        return ProfileDAO.getInstance(app).selectUserById(PropertiesManager.getUserId(app));
    }

    @Test
    public void aNameChangeIsSavedWhenLeavingAndSentOnTheNextSync() throws Exception {
        View profile = openProfile();
        ((EditText) profile.findViewById(R.id.first_name)).setText("Anna");
        ((EditText) profile.findViewById(R.id.company)).setText("Acme");
        leaveProfile(drawer);
        assertEquals("Anna", storedUser().getFirstName());
        assertEquals("Acme", storedUser().getCompany());

        syncFromTheDrawer(drawer);
        assertEquals("Anna", server.getUser(userId).get("firstName").getAsString());
        assertEquals("Acme", server.getUser(userId).get("company").getAsString());
        // The drawer's header shows first and last name joined by a space, refreshed with the
        // edited first name.
        assertEquals("Anna Lee", ((TextView) drawer.findViewById(R.id.drawer_user_name)).getText().toString());
    }

    @Test
    public void aPickedAndCroppedPhotoIsUploadedOnTheNextSync() throws Exception {
        View profile = openProfile();
        profile.findViewById(R.id.image).performClick();
        idle();
        // The image tap offers a list of picture sources; item 0 leads to a screen started for a
        // result, which receives the picked file.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        // A 40 by 40 red JPEG is written to the cache directory and returned as the pick result's
        // data URI; the stream is closed before the file is used.
        File picture = new File(app.getCacheDir(), "picked.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShadowActivity screen = shadowOf((Activity) drawer);
        Intent pick = screen.getNextStartedActivityForResult().intent;
        screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        // the crop screen (android-crop) that the profile opened answers with the cropped picture
        Intent crop = screen.getNextStartedActivityForResult().intent;
        // Other screens started for a result are skipped until the crop screen's intent is found.
        while (!crop.getComponent().getClassName().equals(CropImageActivity.class.getName())) {
            crop = screen.getNextStartedActivityForResult().intent;
        }
        screen.receiveResult(crop, Activity.RESULT_OK, new Intent());
        idle();
        leaveProfile(drawer);
        // The new photo is marked dirty locally until a sync uploads it.
        assertTrue(storedUser().isDirtyPhoto());

        syncFromTheDrawer(drawer);
        // After the sync the flag is cleared and the server holds a photo with the stored file's
        // name.
        String photo = storedUser().getPhoto();
        assertFalse(storedUser().isDirtyPhoto());
        assertTrue(server.getPhotoNames().contains(new File(photo).getName()));
    }
}
