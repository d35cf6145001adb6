/*
 * Shows one Message in full (title, body, sender name, photo and formatted send date) and starts a
 * MarkMessageAsReadTask with its id. The lifecycle fixes the order: onCreateView reads the message
 * from the arguments, onViewCreated looks up the views and fills them, and onActivityCreated
 * starts the read task, so both later steps rely on the message read first. The fragment is
 * retained across configuration changes, and image options are built once into a static field.
 */
package com.evririo.android.mlm.notifications;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.io.ImagesHelperCore;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.SimpleResponse;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.notifications.network.MarkMessageAsReadTaskAbstract;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class MessageFragment extends BaseFragment{
    protected static DisplayImageOptions downloadImageOptions;

    /**
     * Null until onCreateView reads it from the arguments; fill and markAsRead both dereference
     * it.
     */
    private Message message;

    TypefaceTextView messageTitle;
    TypefaceTextView messageUserName;
    TypefaceTextView messageDate;
    TypefaceTextView messageContent;
    RoundedImageView messageUserPhoto;


    public static MessageFragment newInstance(Message message) {
        Bundle args = createArguments(message);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the message as a Serializable under "message", the same key MessageActivity.newIntent
     * uses, so either bundle can serve as this fragment's arguments.
     */
    public static Bundle createArguments(Message message) {
        Bundle args = new Bundle();
        args.putSerializable("message", message);

        return args;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained instance keeps this object, and with it the message field, across
        // configuration changes; the views are still recreated, so onCreateView and onViewCreated
        // run again.
        setRetainInstance(true);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_details, container, false);

        if (downloadImageOptions == null) {
            // Built only on the first view creation; later fragments and recreated views reuse the
            // same options.
            downloadImageOptions = getDisplayImageOptions(getApplicationContext());
        }

        // Without arguments the message field keeps whatever it held, which for a retained
        // fragment is the message read on an earlier creation.
        if (getArguments() != null) {
            Logger.i("found argument!");
            message = (Message) getArguments().getSerializable("message");
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        messageTitle = (TypefaceTextView) findViewById(R.id.message_title);
        messageContent = (TypefaceTextView) findViewById(R.id.message_content);
        messageUserName = (TypefaceTextView) findViewById(R.id.message_user_name);
        messageDate = (TypefaceTextView) findViewById(R.id.message_date);
        messageUserPhoto = (RoundedImageView) findViewById(R.id.message_user_photo);


        // fill runs after the view lookups above, and after onCreateView has set message, so both
        // are in place.
        fill();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after the view has been filled; because it runs whenever the host activity is
        // created, a retained fragment sends the read request again after each recreation.
        markAsRead();
    }

    /**
     * Get date formatter instance
     */
    private DateTimeFormatter getDateFormatter() {
        // The pattern gives the full month name, a two-digit day, a 12-hour hour, minutes and an
        // AM/PM marker in the default locale; each call makes a new formatter.
        return DateTimeFormat.forPattern("MMMM dd, h:mm a");
    }
    /**
     * Get default display options for images download with a simple bitmap displayer and contact placeholders
     */
    private static final DisplayImageOptions getDisplayImageOptions(Context context) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cloneFrom(ImageDownloader.getDefaultOptions());
        builder.displayer(new SimpleBitmapDisplayer());
        builder.showImageOnFail(R.drawable.mlm_contact_placeholder_new);
        builder.showImageForEmptyUri(R.drawable.mlm_contact_placeholder_new);

        return builder.build();
    }

    private void fill() {

        messageTitle.setText(message.getTitle());
        messageContent.setText(message.getMessage());
        messageUserName.setText(message.getFullNameOrEmailSafe());

        String url = ImagesHelperCore.getThumbSquareUrl(message.getPhoto(), getApplicationContext(), 70);
        ImageDownloader.downloadImage(url, messageUserPhoto, downloadImageOptions, getApplicationContext());


        // Joda reads the send date as epoch milliseconds and places it in the default time zone.
        DateTime sendDate = new DateTime(message.getSendDate());
        DateTimeFormatter fmt = getDateFormatter();

        messageDate.setText(fmt.print(sendDate));

    }
    private void markAsRead() {
        HashMap<String, String> params = new HashMap<>();
        // The id is sent as a string; String.valueOf turns a null id into the text "null".
        params.put("messageId", String.valueOf( message.getMessageId()) );

        // Mark messages as read
        new MarkMessageAsReadTask(getActivity()).execute(params);

    }
    /**
     * Both outcomes are ignored, so the screen looks the same whether marking as read succeeds or
     * fails.
     */
    private class MarkMessageAsReadTask extends MarkMessageAsReadTaskAbstract {

        public MarkMessageAsReadTask(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(SimpleResponse result) {

        }

        @Override
        public void onFail(SimpleResponse result) {

        }
    }

}
