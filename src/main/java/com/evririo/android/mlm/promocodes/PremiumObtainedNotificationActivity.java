/*
 * Shows a message that a named user obtained some premium days on a given date, built from the
 * three extras that prepareIntent packs. onCreate reads each extra only when its key is present
 * and formats all three into one string resource; the back action just finishes the activity.
 */
package com.evririo.android.mlm.promocodes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.mlm.R;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PremiumObtainedNotificationActivity extends BaseFragmentActivity {

    @BindView(R.id.promo_code_content) TextView promoCodeContent;

    private static final String KEY_USER_NAME = "keyUserName";
    private static final String KEY_DATE = "keyDate";
    private static final String KEY_PREMIUM_DAYS = "keyPremiumDays";
    /**
     * Day-month-year separated by dashes, used for the date argument.
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormat.forPattern("dd-MM-YYYY");

    private String fullUserName;
    private long date;
    private String premiumDays;

    /**
     * date is epoch milliseconds, as new DateTime(long) reads it; premiumDays is a String inserted
     * as-is.
     */
    public static Intent prepareIntent(Context context, String fullUserName, long date, String premiumDays) {
        Intent i = new Intent(context, PremiumObtainedNotificationActivity.class);
        i.putExtra(KEY_USER_NAME, fullUserName);
        i.putExtra(KEY_DATE, date);
        i.putExtra(KEY_PREMIUM_DAYS, premiumDays);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_code_premium_obtained);
        ButterKnife.bind(this);
        final Bundle extras = getIntent().getExtras();
        if (extras.containsKey(KEY_USER_NAME)) {
            fullUserName = getIntent().getStringExtra(KEY_USER_NAME);
        }

        if (extras.containsKey(KEY_DATE)) {
            // A missing key leaves date at 0, which formats as the epoch day in the default time
            // zone.
            date = getIntent().getLongExtra(KEY_DATE, 0L);
        }

        if (extras.containsKey(KEY_PREMIUM_DAYS)) {
            premiumDays = getIntent().getStringExtra(KEY_PREMIUM_DAYS);
        }

        // Argument order matches the resource's placeholders: days, then name, then formatted
        // date. A missing name or day count appears as the text null.
        promoCodeContent.setText(getString(R.string.promo_codes_premium_obtained_content,
                premiumDays,
                fullUserName,
                new DateTime(date).toString(FORMATTER)));
    }

    @OnClick(R.id.back_action)
    public void onBackAction() {
        finish();
    }
}
