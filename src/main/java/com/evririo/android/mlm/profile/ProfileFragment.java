/*
 * Shows and edits the stored profile of the local user, with rank levels laid out in a grid below
 * the form. The user row is loaded from ProfileDAO when the view is first created, or restored
 * from the saved state. Its values are copied into the header's text fields, and a serialized
 * clone is kept so that onDestroy writes back and sends an analytics event only when something
 * changed. Levels arrive asynchronously from LevelDAOImpl: three of them fill a fixed footer and
 * the rest feed the grid adapter. Tapping the photo offers camera or gallery, and the picked image
 * is written to a temp file and handed to a square crop screen.
 */
package com.evririo.android.mlm.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseNavigationFragment;
import com.evririo.android.library.async.OttoBusProvider;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.database.OnListSelectCallback;
import com.evririo.android.library.database.OnSingleRowSelectCallback;
import com.evririo.android.library.database.SafeUtil;
import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.io.MediaHelper;
import com.evririo.android.library.lang.SerializationUtils;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.BaseAdapter;
import com.evririo.android.library.widget.GridViewWithHeaderAndFooter;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.MLMApplication;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.GaltaToHelper;
import com.evririo.android.mlm.achievements.AchievementService;
import com.evririo.android.mlm.flurry.FlurryProfile;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.params.FlurryAddressAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryCompanyAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryDetermineWhyParam;
import com.evririo.android.mlm.flurry.params.FlurryFirstNameAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryLastNameAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryPhoneAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryPhotoAddedParam;
import com.evririo.android.mlm.flurry.params.FlurrySponsorIdAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryYourIdAddedParam;
import com.evririo.android.mlm.gamification.LevelDAOImpl;
import com.evririo.android.mlm.model.BadgesCode;
import com.evririo.android.mlm.model.LevelWrapper;
import com.evririo.android.mlm.model.Rank;
import com.evririo.android.mlm.model.UserWrapper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends BaseNavigationFragment implements MediaHelper.SelectPhotoSourceDialogFragment.SelectPhotoSourceCallback {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a gallery pick from a camera capture.
     */
    private final static int SELECT_PHOTO_REQUEST_CODE = 1;
    private final static int TAKE_PHOTO_REQUEST_CODE = 2;
    /**
     * Bundle key under which onSaveInstanceState stores the user and onCreate reads it back.
     */
    public static final String USER_KEY = "userKey";

    /**
     * Profile being edited. Form text is copied into it only in onDestroy, so while the user is
     * editing it still holds the stored values.
     */
    private UserWrapper user;
    /**
     * Deep copy, made by serialization, taken right after loading from the database and compared
     * against user in onDestroy to decide whether to save. It is only set when
     * onCreateFragmentView loads the user.
     */
    private UserWrapper oldUser;

    private ImageView userImage;
    private EditText firstName;
    private EditText lastName;
    private EditText email;
    private EditText phone;
    private EditText address;
    private EditText position;
    private EditText company;
    private EditText determineWhy;

    /**
     * The 58, 59 and 60 groups are the footer views for the entries at those indices of the list
     * from LevelDAOImpl, filled by fillFooter.
     */
    private TextView level58info;
    private TextView level58name;
    private TextView level58points;
    private ImageView level58image;

    private TextView level59info;
    private TextView level59name;
    private TextView level59points;
    private ImageView level59image;

    private TextView level60info;
    private TextView level60name;
    private TextView level60points;
    private ImageView level60image;

    /**
     * Host activity, checked in onAttach and cleared in onDetach.
     */
    private Callbacks callbacks;
    private GridViewWithHeaderAndFooter headersGridView;
    /**
     * Built once in onCreate and reused by LevelAdapter for every rank image.
     */
    private DisplayImageOptions displayOptions;

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts a new ChangedPhotoEvent on the shared Otto bus each time the fragment resumes.
        OttoBusProvider.getInstance().post(new ChangedPhotoEvent());
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the user saved by onSaveInstanceState is restored here, which makes
        // onCreateFragmentView skip its database load.
        if(savedInstanceState != null){
            user = (UserWrapper) savedInstanceState.getSerializable(USER_KEY);
        }

        displayOptions = getProfileImageOptions();

    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Runs only when no user was restored. The clone is the baseline onDestroy compares
        // against. If the lookup returns null, onActivityCreated later replaces user with an empty
        // UserWrapper.
        if(user == null){
            long localUserId = PropertiesManager.getUserId(getActivity());
            user = ProfileDAO.getInstance(getActivity()).selectUserById(localUserId);
            oldUser = SerializationUtils.<UserWrapper>clone(user);
        }

        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // Fails fast when the activity does not implement Callbacks, so changeUserPhoto can call
        // callbacks without a type check.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalArgumentException("activity must implement fragment's callbacks");
        }

        callbacks = (Callbacks) activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A crop starts only for a successful result with one of the two request codes, and a
        // gallery pick also needs non-null Intent data. Both paths request the bitmap with 512 as
        // the size argument and skip the crop if decoding returns null.
        boolean success = resultCode == Activity.RESULT_OK;
        boolean selectedGallery = requestCode == SELECT_PHOTO_REQUEST_CODE;
        boolean selectedCamera = requestCode == TAKE_PHOTO_REQUEST_CODE;
        File tempFile = MediaHelper.getTempFile(getActivity());

        if(success){
            Bitmap bitmapToCrop = null;
            if(selectedGallery && data != null){
                bitmapToCrop = MediaHelper.getBitmapFromGallery(data, 512, getActivity());
                if (bitmapToCrop != null) {
                    cropPhoto(tempFile, bitmapToCrop);
                }

            }else if(selectedCamera){
                bitmapToCrop = MediaHelper.getBitmapFromCamera(512, getActivity());
                if (bitmapToCrop != null) {
                    cropPhoto(tempFile, bitmapToCrop);
                }
            }

            // The CELEBRITY badge check runs for every successful result, whatever the request
            // code and whether or not a bitmap was decoded.
            AchievementService.getInstance(getActivity()).checkBadge(getActivity(), BadgesCode.CELEBRITY);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected FlurryScreenEvent getFlurryScreenEvent() {
        // The screen event carries the level parameter from getLevelParam.
        return new FlurryProfile.ProfileEditScreen(getLevelParam());
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to target, then starts a square crop with target
     * as both input and output, so the cropped image replaces the uncropped one. The stream is
     * flushed and closed before the crop starts, so the crop screen reads a complete file.
     */
    private void cropPhoto(File target, Bitmap resultOfSelectingAction) {
        FileOutputStream fileOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream(target);
            resultOfSelectingAction.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            // Started from the host activity, so the crop result is delivered to the activity's
            // onActivityResult, not to this fragment's.
            new Crop(Uri.fromFile(target)).output(Uri.fromFile(target)).asSquare().start(getActivity());
        } catch (IOException exception) {
            // An IOException while opening or writing the file is only logged, and no crop is
            // started.
            Logger.i("Can not find temp file: " + exception);
            exception.printStackTrace();
        }
    }

    /**
     * Universal Image Loader options for the level images. The view is cleared before each load,
     * images are cached in memory but not on disk, decoded with power-of-two downsampling, and
     * faded in over 350 ms.
     */
    private DisplayImageOptions getProfileImageOptions() {
        DisplayImageOptions.Builder imageLoaderOptionsBuilder = new DisplayImageOptions.Builder();

        // Decoding options
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inInputShareable = true;
        options.inPurgeable = true;

        imageLoaderOptionsBuilder.resetViewBeforeLoading(true);
        imageLoaderOptionsBuilder.cacheOnDisk(false);
        imageLoaderOptionsBuilder.decodingOptions(options);
        imageLoaderOptionsBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        imageLoaderOptionsBuilder.displayer(new FadeInBitmapDisplayer(350));
        imageLoaderOptionsBuilder.cacheInMemory(true);

        // Before Ice Cream Sandwich, bitmaps are decoded as RGB_565, two bytes per pixel instead
        // of four.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            imageLoaderOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        }

        return imageLoaderOptionsBuilder.build();
    }

    /**
     * Saves the bitmap to a new file, shows it in the header and tells the host activity.
     * userImage must already be bound, so this only works after onActivityCreated.
     */
    public void changeUserPhoto(Bitmap bitmap) {
        saveUserPhotoBitmap(bitmap);
        userImage.setImageBitmap(bitmap);

        callbacks.onUserImageChange();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the user object is stored. Its fields hold the values last loaded or set, not the
        // text currently typed, because the form is copied into user only in onDestroy.
        outState.putSerializable(USER_KEY, user);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are bound here rather than in onCreateFragmentView. Header and footer are inflated
        // without a parent and then attached to the grid.
        headersGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.header_grid_view);

        View headerView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_profile_header, null);
        userImage = (ImageView) headerView.findViewById(R.id.image);
        firstName = (EditText) headerView.findViewById(R.id.first_name);
        lastName = (EditText) headerView.findViewById(R.id.last_name);
        company = (EditText) headerView.findViewById(R.id.company);
        position = (EditText) headerView.findViewById(R.id.position);
        address = (EditText) headerView.findViewById(R.id.address);
        phone = (EditText) headerView.findViewById(R.id.phone);
        email = (EditText) headerView.findViewById(R.id.email);
        determineWhy = (EditText) headerView.findViewById(R.id.determine_why);

        View footerView = getLayoutInflater(savedInstanceState).inflate(R.layout.item_profile_footer, null);
        level58info = (TextView) footerView.findViewById(R.id.footer_level_58_info);
        level58name = (TextView) footerView.findViewById(R.id.footer_level_58_name);
        level58points = (TextView) footerView.findViewById(R.id.footer_points_per_level_58);
        level58image = (ImageView) footerView.findViewById(R.id.footer_level_58_image);

        level59info = (TextView) footerView.findViewById(R.id.footer_level_59_info);
        level59name = (TextView) footerView.findViewById(R.id.footer_level_59_name);
        level59points = (TextView) footerView.findViewById(R.id.footer_points_per_level_59);
        level59image = (ImageView) footerView.findViewById(R.id.footer_level_59_image);

        level60info = (TextView) footerView.findViewById(R.id.footer_level_60_info);
        level60name = (TextView) footerView.findViewById(R.id.footer_level_60_name);
        level60points = (TextView) footerView.findViewById(R.id.footer_points_per_level_60);
        level60image = (ImageView) footerView.findViewById(R.id.footer_level_60_image);

        // Header and footer are attached before any adapter exists, since the adapter is set later
        // in the asynchronous level callback. The grid uses three columns and a spacing of 8 in
        // both directions.
        headersGridView.addHeaderView(headerView);
        headersGridView.addFooterView(footerView);
        headersGridView.setNumColumns(3);
        headersGridView.setVerticalSpacing(8);
        headersGridView.setHorizontalSpacing(8);

        // Set user data
        if (user != null) {
            // With a stored user the form is filled. Otherwise the placeholder photo is shown and
            // an empty UserWrapper is created, so later code never sees a null user.
            fillFormWithUserData(user);
        }else {
            user = new UserWrapper();
            userImage.setImageResource(R.drawable.mlm_contact_placeholder_new);
        }

        // Set levels data
        LevelDAOImpl.getInstance(getActivity()).selectMainLevelsAsync(new OnListSelectCallback<LevelWrapper>() {

            @Override
            public void onSelect(@Nullable ArrayList<LevelWrapper> result) {
                //Filled footer with data
                if (result != null) {
                    // The footer reads entries 58 to 60 first. Then the first entry and the last
                    // three are removed, so the grid gets only the levels between them. With 61
                    // entries (indices 0 to 60), the grid shows the former indices 1 to 57.
                    fillFooter(user, result, getActivity());
                    result.remove(0);
                    result.subList(result.size() - 3, result.size()).clear();
                }

                // The callback can arrive after the fragment is detached, so the adapter is
                // installed only while the fragment is still added.
                if (ProfileFragment.this.isAdded()) {

                    LevelAdapter adapter = new LevelAdapter(getActivity(), result);
                    headersGridView.setAdapter(adapter);
                }
            }
        });

        // The pin is resolved from a fresh lookup of the user by its local id, which is passed
        // through SafeUtil.safeLong.
        refreshUserPin(headerView, SafeUtil.safeLong(user.getLocalUserId()));

        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the camera-or-gallery dialog as a child fragment. This fragment implements
                // that dialog's callback, onPhotoSourceSelected.
                ActivityHelper.showFragmentDialog(MediaHelper.createDialogForCameraOrGallery(), getChildFragmentManager());
            }
        });

        address.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Checks the HOMIE badge when the address field loses focus with non-blank text
                // while the stored user has no address. Here user still reflects the database,
                // because form text is copied into it only in onDestroy.
                if ((!hasFocus) && (!user.isAddressFilled())
                        && (address.getText() != null)
                        && (!address.getText().toString().trim().isEmpty()))
                {
                    AchievementService.getInstance(getActivity()).checkBadge(getActivity(), BadgesCode.HOMIE);
                }
            }
        });
    }

    /**
     * Reads the user again from ProfileDAO by id, then asks LevelDAOImpl for the row of that
     * user's level and shows its rank drawable on the header pin.
     */
    private void refreshUserPin(View headerView, long userID) {
        final ImageView pin = (ImageView) headerView.findViewById(R.id.level_pin);
        final UserWrapper user = ProfileDAO.getInstance(getActivity()).selectUserById(userID);

        // A NullPointerException thrown while starting the lookup, for example when no user row is
        // found, is logged, and the pin keeps its inflated state.
        try {
            Logger.i("USER LEVEL: " + user.getLevel());

            LevelDAOImpl.getInstance(getActivity()).selectUserLevelAsync(user.getLevel(), new OnSingleRowSelectCallback<LevelWrapper>() {
                @Override
                public void onSelect(@Nullable LevelWrapper result) {
                    // Level 0, or a level with no stored row, has no rank pin, so the view is
                    // hidden but keeps its space.
                    if (user.getLevel() == 0 || result == null) {
                        pin.setVisibility(View.INVISIBLE);
                    }
                    else {
                        pin.setVisibility(View.VISIBLE);
                        pin.setImageResource (Rank.MainRank.getResourceDrawableId(result.getRankCode()));
                    }
                }
            });
        }
        catch (NullPointerException e) {
            Logger.w("WARNING: User level is null. " + e);
            e.printStackTrace();
        }
    }

    /**
     * Copies the stored fields into the form and loads the photo. Nothing is set when the fragment
     * is not added.
     */
    private void fillFormWithUserData(final UserWrapper user) {

        if (isAdded()) {
            firstName.setText(user.getFirstName());
            lastName.setText(user.getLastName());
            company.setText(user.getCompany());
            address.setText(user.getAddress());
            phone.setText(user.getPhone());
            email.setText(user.getEmail());
            position.setText(user.getPosition());
            determineWhy.setText(user.getEngagementReason());

            setUserImage(user);
        }

    }

    @Override
    public void onDestroy() {
        // Saving happens here. The form is copied into user, and only when internalEquals reports
        // a difference from the snapshot is the row written and the ProfileSaved event sent. A
        // field edited back to its original value therefore causes no write.
        Context appContext = getActivity().getApplicationContext();
        ProfileDAO dao = ProfileDAO.getInstance(appContext);
        updateUserWithFormData();

        if(!user.internalEquals(oldUser)) {
            dao.insertOrUpdateUser(user);
            sendFlurryEvent();
        }

        super.onDestroy();
    }

    /**
     * Reports which profile fields are filled: each parameter is true when the matching value is
     * neither null nor empty. The own id and sponsor id are not on this form, so they report
     * whatever the stored user holds.
     */
    private void sendFlurryEvent() {
        FlurryFirstNameAddedParam firstNameAddedParam = new FlurryFirstNameAddedParam(!SafeUtil.isNullOrEmpty(user.getFirstName()));
        FlurryLastNameAddedParam lastNameAddedParam = new FlurryLastNameAddedParam(!SafeUtil.isNullOrEmpty(user.getLastName()));
        FlurryCompanyAddedParam companyAddedParam = new FlurryCompanyAddedParam(!SafeUtil.isNullOrEmpty(user.getCompany()));
        FlurryAddressAddedParam addressAddedParam = new FlurryAddressAddedParam(!SafeUtil.isNullOrEmpty(user.getAddress()));
        FlurryPhoneAddedParam phoneAddedParam = new FlurryPhoneAddedParam(!SafeUtil.isNullOrEmpty(user.getPhone()));
        FlurryYourIdAddedParam yourIdAddedParam = new FlurryYourIdAddedParam(!SafeUtil.isNullOrEmpty(user.getMyId()));
        FlurrySponsorIdAddedParam sponsorIdAddedParam = new FlurrySponsorIdAddedParam(!SafeUtil.isNullOrEmpty(user.getSponsorId()));
        FlurryDetermineWhyParam determineWhyParam = new FlurryDetermineWhyParam(!SafeUtil.isNullOrEmpty(user.getEngagementReason()));
        FlurryPhotoAddedParam photoAddedParam = new FlurryPhotoAddedParam(!SafeUtil.isNullOrEmpty(user.getPhoto()));

        FlurryProfile.ProfileSaved event = new FlurryProfile.ProfileSaved(
                getLevelParam(),
                firstNameAddedParam,
                lastNameAddedParam,
                companyAddedParam,
                addressAddedParam,
                phoneAddedParam,
                yourIdAddedParam,
                sponsorIdAddedParam,
                determineWhyParam,
                photoAddedParam
        );
        event.send();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer refers to the activity after detaching.
        callbacks = null;
    }

    /**
     * Copies the text of each field into user when it is not null. First and last name are also
     * passed to GaltaToHelper.
     */
    private void updateUserWithFormData() {
        if(firstName.getText() != null){
            GaltaToHelper.sendUserFirstName(firstName.getText().toString());
            user.setFirstName(firstName.getText().toString());
        }
        if(lastName.getText() != null){
            GaltaToHelper.sendUserLastName(lastName.getText().toString());
            user.setLastName(lastName.getText().toString());
        }
        if(company.getText() != null){
            user.setCompany(company.getText().toString());
        }
        if(position.getText() != null){
            user.setPosition(position.getText().toString());
        }
        if(address.getText() != null){
            user.setAddress(address.getText().toString());
        }
        if(phone.getText() != null){
            user.setPhone(phone.getText().toString());
        }
        if(email.getText() != null){
            user.setEmail(email.getText().toString());
        }
        if(determineWhy.getText() != null){
            user.setEngagementReason(determineWhy.getText().toString());
        }
    }

    /**
     * A non-empty photo path loads the original photo URL into the header image. A null or empty
     * path shows the placeholder.
     */
    private void setUserImage(UserWrapper user) {
        String path = user.getPhoto();
        if (path != null && !path.equals("")) {
            ImageDownloader.downloadImage(user.getOriginalPhotoUrl(getApplicationContext()), userImage, getActivity());
        }else {
            userImage.setImageResource(R.drawable.mlm_contact_placeholder_new);
        }
    }

    @Override
    public void onPhotoSourceSelected(MediaHelper.SelectPhotoSourceDialogFragment.Source source) {

        // Camera writes the capture to the file from MediaHelper.getTempFile, and an extra asks
        // camera apps that honour it to open the front camera. Gallery picks from external image
        // storage, limited to local items, through a system chooser titled "Select Picture".
        switch (source) {
            case CAMERA:
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// takePictureFromCameraIntent
                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(MediaHelper.getTempFile(getActivity())));// set the image file
                i.putExtra("android.intent.extras.CAMERA_FACING", android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT);
                startActivityForResult(i, TAKE_PHOTO_REQUEST_CODE);
                break;
            case GALLERY:
                Intent photoPickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                photoPickIntent.setType("image/*");
                photoPickIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                startActivityForResult(Intent.createChooser(photoPickIntent, "Select Picture"), SELECT_PHOTO_REQUEST_CODE);

                break;
        }
    }

    /**
     * Implemented by the host activity and called after changeUserPhoto has saved and shown a new
     * photo.
     */
    public interface Callbacks {
        void onUserImageChange();
    }

    /**
     * The list must hold at least 61 entries, because indices 58 to 60 are read directly. Each
     * points value gets a dot before its last three digits, so 12500 becomes "12.500". A level
     * above the user's gets the secondary colour and a grayscale image at 10% opacity. A level the
     * user has reached only gets the achieved info text.
     */
    private void fillFooter(UserWrapper user, ArrayList<LevelWrapper> result, Context context) {
        if (isAdded()) {
            long userLevel = user.getLevelSafe();
            long pointsPerLevelValue;
            String pointsInfo;
            // Saturation 0 removes all colour, which gives the grayscale filter for levels not yet
            // reached.
            final ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            final ColorMatrixColorFilter grayScaleFilter = new ColorMatrixColorFilter(matrix);

            pointsPerLevelValue = result.get(58).getPointsSafe();
            pointsInfo = Long.toString(pointsPerLevelValue);
            pointsInfo = new StringBuilder(pointsInfo).insert(pointsInfo.length() - 3, ".").toString();

            level58name.setText(Rank.MainRank.getResourceName(result.get(58).getRankCode(), context));
            level58points.setText(String.format(context.getString(R.string.profile_level_item_ppl), pointsInfo));

            pointsInfo = Long.toString(result.get(59).getPointsSafe());
            pointsInfo = new StringBuilder(pointsInfo).insert(pointsInfo.length() - 3, ".").toString();

            level59name.setText(Rank.MainRank.getResourceName(result.get(59).getRankCode(), context));
            level59points.setText(String.format(context.getString(R.string.profile_level_item_ppl), pointsInfo));

            pointsInfo = Long.toString( result.get(60).getPointsSafe());
            pointsInfo = new StringBuilder(pointsInfo).insert(pointsInfo.length() - 3, ".").toString();

            level60name.setText(Rank.MainRank.getResourceName(result.get(60).getRankCode(), context));
            level60points.setText(String.format(context.getString(R.string.profile_level_item_ppl), pointsInfo));

            // userLevel is compared with the literal numbers 58, 59 and 60, not with getLevelNo of
            // those entries.
            if (userLevel < 58) {

                level58info.setText(String.format(getActivity().getString(R.string.profile_level_item_info), result.get(58).getLevelNo()));
                level58info.setTextColor(context.getResources().getColor(R.color.mlm_notification_text_secondary));
                level58name.setTextColor(context.getResources().getColor(R.color.mlm_notification_text_secondary));
                level58points.setTextColor(context.getResources().getColor(R.color.mlm_notification_text_secondary));
                level58image.setColorFilter(grayScaleFilter);
                level58image.setAlpha(0.10f);

            }
            else {
                level58info.setText(String.format(getActivity().getString(R.string.profile_achieved_level_item_info), result.get(58).getLevelNo()));
            }

            if (userLevel < 59) {
                level59info.setText(String.format(getActivity().getString(R.string.profile_level_item_info), result.get(59).getLevelNo()));
                level59info.setTextColor(context.getResources().getColor(R.color.mlm_notification_text_secondary));
                level59name.setTextColor(context.getResources().getColor(R.color.mlm_notification_text_secondary));
                level59points.setTextColor(context.getResources().getColor(R.color.mlm_notification_text_secondary));
                level59image.setColorFilter(grayScaleFilter);
                level59image.setAlpha(0.10f);
            }
            else {
                level59info.setText(String.format(getActivity().getString(R.string.profile_achieved_level_item_info), result.get(59).getLevelNo()));
            }

            if (userLevel < 60) {
                level60info.setText(String.format(getActivity().getString(R.string.profile_level_item_info), result.get(60).getLevelNo()));
                level60info.setTextColor(context.getResources().getColor(R.color.mlm_notification_text_secondary));
                level60name.setTextColor(context.getResources().getColor(R.color.mlm_notification_text_secondary));
                level60points.setTextColor(context.getResources().getColor(R.color.mlm_notification_text_secondary));
                level60image.setColorFilter(grayScaleFilter);
                level60image.setAlpha(0.10f);
            }
            else {
                level60info.setText(String.format(getActivity().getString(R.string.profile_achieved_level_item_info), result.get(60).getLevelNo()));
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 to a new file in the images directory. It then
     * records the file name on user, marks the photo dirty and stores the photo URL in
     * PropertiesManager. A null bitmap is ignored, and an IOException is only printed.
     */
    private void saveUserPhotoBitmap(Bitmap bmp) {
        if(bmp != null){
            File imagesFolder = MLMApplication.getImagesDirectory(getActivity());
            String photoFileName = MLMApplication.createNewUserPhotoFile().getPath();
            File imageFile = new File(imagesFolder, photoFileName);
            FileOutputStream outputStream;

            try {
                outputStream = new FileOutputStream(imageFile);
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                if(user == null){
                    user = new UserWrapper();
                }
                user.setPhoto(photoFileName);
                user.setDirtyPhoto(true);
                PropertiesManager.setUserImagePath(getApplicationContext(), user.getOriginalPhotoUrl(getApplicationContext()));
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Grid adapter for the levels left after the footer entries are removed. Each cell shows rank
     * name, points and level number, greyed when the level is above the user's.
     */
    private class LevelAdapter extends BaseAdapter<LevelWrapper> {

        /**
         * Built once per adapter and shared by all cells, not rebuilt on each bind.
         */
        final ColorMatrix matrix = new ColorMatrix();
        final ColorMatrixColorFilter grayScaleFilter;

        public LevelAdapter(Activity context, List<LevelWrapper> items) {
            super(context, items);
            matrix.setSaturation(0);
            grayScaleFilter = new ColorMatrixColorFilter(matrix);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {
            ViewHolder viewHolder;

            // A new cell gets a ViewHolder stored in its tag, and a recycled cell reuses it.
            // Because cells are reused, fill must set every visual property in both branches.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_profile_level_list, parent, false);

                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            LevelWrapper level = getItem(position);
            viewHolder.fill(level, user.getLevelSafe(), context);

            return convertView;
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        class ViewHolder {

            ImageView levelImage;
            TypefaceTextView levelInfo;
            TypefaceTextView levelName;
            TypefaceTextView pointsPerLevel;
            long pointsPerLevelValue;
            String pointsInfo;

            public ViewHolder(View view) {
                levelImage = (ImageView) view.findViewById(R.id.level_image);
                levelInfo = (TypefaceTextView) view.findViewById(R.id.level_info);
                levelName = (TypefaceTextView) view.findViewById(R.id.level_name);
                pointsPerLevel = (TypefaceTextView) view.findViewById(R.id.points_per_level);
            }

            public void fill(LevelWrapper level, long userLevel, Context context) {

                // Points of 1000 or more get a dot before the last three digits, so 2500 becomes
                // "2.500" while 500 stays "500".
                pointsPerLevelValue = level.getPointsSafe();
                pointsInfo = Long.toString (pointsPerLevelValue);
                if (pointsPerLevelValue >= 1000) {
                    pointsInfo = new StringBuilder(pointsInfo).insert(pointsInfo.length() - 3, ".").toString();
                }
                levelName.setText(Rank.MainRank.getResourceName(level.getRankCode(), context));
                pointsPerLevel.setText(String.format(context.getString(R.string.profile_level_item_ppl), pointsInfo));

                if (level.getLevelNo() <= userLevel) {

                    levelInfo.setText(String.format(context.getString(R.string.profile_achieved_level_item_info), level.getLevelNo()));
                    levelInfo.setTextColor(context.getResources().getColor(R.color.mlm_notification_text_primary));
                    levelName.setTextColor(context.getResources().getColor(R.color.mlm_notification_text_primary));
                    pointsPerLevel.setTextColor(context.getResources().getColor(R.color.mlm_notification_text_primary));

                    ImageDownloader.downloadImage("drawable://" + Rank.MainRank.getResourceDrawableId(level.getRankCode()), levelImage, displayOptions, context);
                    levelImage.setColorFilter(null);
                    levelImage.setAlpha(1.0f);
                }
                else {
                    levelInfo.setText(String.format(context.getString(R.string.profile_level_item_info), level.getLevelNo()));
                    levelInfo.setTextColor(context.getResources().getColor(R.color.mlm_notification_text_secondary));
                    levelName.setTextColor(context.getResources().getColor(R.color.mlm_notification_text_secondary));
                    pointsPerLevel.setTextColor(context.getResources().getColor(R.color.mlm_notification_text_secondary));

                    ImageDownloader.downloadImage("drawable://" + Rank.MainRank.getResourceDrawableId(level.getRankCode()), levelImage, displayOptions, context);
                    levelImage.setColorFilter(grayScaleFilter);
                    levelImage.setAlpha(0.10f);
                }
            }

        }
    }
}
