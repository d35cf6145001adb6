/*
 * Shows a notice that a named friend bought premium. The caller builds the intent with
 * prepareIntent, which stores the name as an extra, and onCreate reads the name back and places it
 * into a formatted string. The back control only finishes the activity.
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

public class PromoCodesPurchasedPremiumNotificationActivity extends BaseFragmentActivity {
    private static final String KEY_USER_NAME = "keyUserName";

    @BindView(R.id.promo_code_content)
    TextView promoCodeContent;
    private String fullUserName;

    public static Intent prepareIntent(Context context, String fullUserName) {
        Intent i =  new Intent(context, PromoCodesPurchasedPremiumNotificationActivity.class);
        i.putExtra(KEY_USER_NAME, fullUserName);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_code_premium_purchased);
        // Binding must come after setContentView so promoCodeContent is found before it is used
        // below.
        ButterKnife.bind(this);

        // Without the extra, fullUserName keeps its default null when the message is formatted.
        if (getIntent().getExtras().containsKey(KEY_USER_NAME)) {
            fullUserName = getIntent().getStringExtra(KEY_USER_NAME);
        }

        promoCodeContent.setText(getString(R.string.promo_codes_friend_purchased_premium_content, fullUserName));
    }

    @OnClick(R.id.back_action)
    public void onBackAction() {
        finish();
    }
}
