package com.evririo.android.mlm.contacts.details;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.library.io.MediaHelper;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.ContactWrapper;
import com.soundcloud.android.crop.Crop;

import java.io.File;

/**
 * Hosts a single AddOrEditContactFragment in R.id.frame. The fragment starts the photo crop from
 * this activity, so the crop result arrives here and is handed on to the fragment.
 */
public class AddOrEditContactActivity extends BaseFragmentActivity {

    private static final String FRAGMENT_TAG = "addOrEditContactFragment";

    /**
     * Opens the form in add mode.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, AddOrEditContactActivity.class);
    }

    /**
     * Puts the bundle from AddOrEditContactFragment.createArguments into the intent extras, so the
     * form opens in edit mode for that contact.
     */
    public static Intent newIntent(ContactWrapper contact, Context context) {
        Bundle arguments = AddOrEditContactFragment.createArguments(contact);
        Intent i = new Intent(context, AddOrEditContactActivity.class);
        i.putExtras(arguments);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame);

        // Runs only on first creation. After recreation the fragment manager restores the existing
        // fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            AddOrEditContactFragment f = AddOrEditContactFragment.newInstance(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, f, FRAGMENT_TAG).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // if we are resulting from a crop
        if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
            Logger.i("RECEIVED CROP RESULT!");

            // The crop writes back into the app's temp file, so the image is read from there.
            File tempFile = MediaHelper.getTempFile(this.getApplicationContext());

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap croppedImage = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);

            AddOrEditContactFragment fragment = (AddOrEditContactFragment) getSupportFragmentManager()
                    .findFragmentByTag(FRAGMENT_TAG);
            if (fragment != null && croppedImage != null) {
                fragment.changeUserPhoto(croppedImage);
            }
        }
    }
}
