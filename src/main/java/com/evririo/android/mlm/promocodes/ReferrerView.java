/*
 * A LinearLayout that inflates its own child layout and shows a referrer's photo along with a
 * message built from the referrer's name. Every constructor passes through init, which keeps the
 * context, prepares the image options and binds the child views. setReferrerInfo then fills both
 * views and relies on init having run first.
 */
package com.evririo.android.mlm.promocodes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.io.ImagesHelper;
import com.evririo.android.mlm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ReferrerView extends LinearLayout {
    @BindView(R.id.referrer_image)
    ImageView referrerImage;
    @BindView(R.id.referrer_content_text)
    TextView referrerContentText;

    /**
     * Kept from init to resolve the photo URL, start the download and read the message string.
     */
    private Context context;
    private DisplayImageOptions downloadImageOptions;

    public ReferrerView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ReferrerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ReferrerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;

        // The field is null on the first call from a constructor; the check only avoids rebuilding
        // the options if init runs again.
        if (downloadImageOptions == null) {
            downloadImageOptions = getDisplayImageOptions();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the inflated views its children, so ButterKnife.bind(this)
        // can find both ids among them.
        inflater.inflate(R.layout.item_custom_referrer_view, this, true);
        ButterKnife.bind(this);
    }

    public void setReferrerInfo(String userName, String userPhoto) {
        String url = ImagesHelper.getOrgURL(userPhoto, context);
        ImageDownloader.downloadImage(url, referrerImage, downloadImageOptions, context);

        referrerContentText.setText(context.getString(R.string.promo_codes_referrer_content, userName));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Copies ImageDownloader's default options, shows the bitmap with a plain displayer, and falls
     * back to the contact placeholder both when loading fails and when the URL is empty.
     */
    private static final DisplayImageOptions getDisplayImageOptions() {
        DisplayImageOptions.Builder displayImageOptionsBuilder = new DisplayImageOptions.Builder()
                .cloneFrom(ImageDownloader.getDefaultOptions());
        displayImageOptionsBuilder.displayer(new SimpleBitmapDisplayer());
        displayImageOptionsBuilder.showImageOnFail(R.drawable.mlm_contact_placeholder_new);
        displayImageOptionsBuilder.showImageForEmptyUri(R.drawable.mlm_contact_placeholder_new);

        return displayImageOptionsBuilder.build();
    }


}
