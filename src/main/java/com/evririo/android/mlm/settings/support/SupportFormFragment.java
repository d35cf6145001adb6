/*
 * Support request screen where the user picks a category, types a topic and description,
 * optionally attaches an image from the device, and sends. Login state is read once in onCreate
 * and decides whether the email field shows and which fields are required. Butter Knife fills the
 * views and click handlers in onCreateView, and the adapter built in onCreate is attached in
 * onViewCreated. When the input is valid, a map of device and user details goes to the presenter.
 */
package com.evririo.android.mlm.settings.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.database.SafeUtil;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SupportFormFragment extends BaseFragment implements SupportFormView {

    /**
     * Request code for the image picker; onActivityResult handles only results that carry this
     * value.
     */
    private static final int PICK_SCREEN_SHOT = 101;

    @BindView(R.id.support_category)
    Spinner supportCategory;
    @BindView(R.id.image_screenshot)
    ImageView imageScreenshot;
    @BindView(R.id.support_email)
    EditText supportEmail;
    @BindView(R.id.support_topic)
    EditText supportTopic;
    @BindView(R.id.support_description)
    EditText supportDescription;

    /**
     * Read once in onCreate, so a login or logout while this fragment lives is not seen until it
     * is recreated.
     */
    private boolean isUserLoggedIn;

    /**
     * Decoded screenshot shown in the preview, or null when none is attached or after removal.
     */
    private Bitmap currentScreenShot;

    private SupportSpinnerListAdapter adapter;
    private SupportFormPresenterImpl presenter;

    public static SupportFormFragment newInstance() {
        final Bundle args = createArguments();
        SupportFormFragment fragment = new SupportFormFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static Bundle createArguments() {
        return new Bundle();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SupportFormPresenterImpl(this);
        isUserLoggedIn = PropertiesManager.isLoggedIn(getActivity());
        List<SupportCategory> items = new ArrayList<>();
        items.add(SupportCategory.ERROR);
        items.add(SupportCategory.QUESTION);
        items.add(SupportCategory.ENHANCEMENT);
        items.add(SupportCategory.OPINION);
        // Passes -1 for both text colors, which TextView.setTextColor reads as opaque white,
        // 0xFFFFFFFF.
        adapter = new SupportSpinnerListAdapter(getActivity(), items, -1, -1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and other request codes; data can still be null, so it is
        // checked before use.
        if (requestCode == PICK_SCREEN_SHOT && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                try {
                    // openInputStream throws FileNotFoundException, an IOException, when the URI
                    // cannot be opened; the catch only prints the trace and the preview stays as
                    // it was.
                    InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData());
                    currentScreenShot = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    imageScreenshot.setImageBitmap(currentScreenShot);
                    // Swaps the placeholder for the remove button; onRemoveScreenShotButtonClick
                    // reverses these view changes.
                    findViewById(R.id.image_placeholder).setVisibility(View.GONE);
                    findViewById(R.id.support_remove_screenshot).setVisibility(View.VISIBLE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support_form, container, false);
        // The @BindView fields and click handlers stay null until this runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Logged-in users get a userId entry in getBaseParams instead, so the email field is
        // hidden and validateFields skips it.
        if (isUserLoggedIn) {
            supportEmail.setVisibility(View.GONE);
        }

        supportCategory.setAdapter(adapter);
    }

    @OnClick(R.id.support_remove_screenshot)
    public void onRemoveScreenShotButtonClick(View v) {
        // v is the remove button itself, which hides itself after clearing the image and showing
        // the placeholder again.
        imageScreenshot.setImageBitmap(null);
        currentScreenShot = null;
        v.setVisibility(View.GONE);
        findViewById(R.id.image_placeholder).setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.button_attach_screenshot)
    public void onAttachScreenshotButtonClick() {
        pickImage();
    }

    @OnClick(R.id.button_support_send)
    public void onSendButtonClick() {
        // The warning text depends on login state, because only users who are not logged in must
        // give a valid email.
        if (!validateFields()) {
            showSimpleWarningAlertDialog(isUserLoggedIn ? getString(R.string.topic_required_message)
                    : getString(R.string.topic_and_email_required_message), getActivity());
        } else {
            // Copies the base entries into a new map and passes a null file to the presenter.
            HashMap<String, String> params = new HashMap<>();
            params.putAll(getBaseParams());
            presenter.sendSupportMessage(params, null);
        }
    }

    /**
     * Builds the entries for a send: userId only when logged in, plus OS release, device model,
     * language code and the app version literal. Each pair is logged, in HashMap order, which is
     * not fixed.
     */
    private HashMap<String, String> getBaseParams() {
        HashMap<String, String> params = new HashMap<>();
        if (isUserLoggedIn) {
            params.put("userId",
                    String.valueOf(PropertiesManager.getExternalUserId(getActivity())));
        }
        params.put("systemVersion", "Android " + Build.VERSION.RELEASE);
        params.put("device", Build.MODEL);
        params.put("language", Locale.getDefault().getLanguage());
        params.put("appVersion", "2.0.5");

        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            Logger.i("[" + key + "]:[" + value + "]");
        }
        return params;
    }

    /**
     * Logged-in users need a non-empty topic; others also need an email matching
     * Patterns.EMAIL_ADDRESS. For example, topic Crash with email abc fails because abc has no @
     * part.
     */
    private boolean validateFields() {
        boolean validationResult = true;
        if (isUserLoggedIn) {
            if (SafeUtil.isNullOrEmpty(supportTopic.getText().toString())) {
                validationResult = false;
            }
        } else {
            if (SafeUtil.isNullOrEmpty(supportTopic.getText().toString())
                    || SafeUtil.isNullOrEmpty(supportEmail.getText().toString())
                    || !Patterns.EMAIL_ADDRESS.matcher(supportEmail.getText()).matches()) {
                validationResult = false;
            }
        }
        return validationResult;
    }

    /**
     * Opens any app that can return an image; the chosen URI comes back through onActivityResult
     * tagged with PICK_SCREEN_SHOT.
     */
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_SCREEN_SHOT);
    }

    /**
     * The OK button's listener does nothing; pressing it closes the dialog, as AlertDialog buttons
     * do by default.
     */
    private static void showSimpleWarningAlertDialog(String message, Activity context) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        alert.setMessage(message);
        alert.setPositiveButton(context.getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        AlertDialog alertDialog = alert.create();
        ActivityHelper.showDialog(context, alertDialog);
    }
}
