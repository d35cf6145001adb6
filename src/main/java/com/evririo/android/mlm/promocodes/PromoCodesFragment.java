/*
 * Shows the promo codes menu: two options that open the enter-code and share-code screens, and a
 * line giving the end date of a voucher premium. The view is inflated and bound in
 * onCreateFragmentView, and the text is filled in onActivityCreated. The text is filled again
 * whenever a ValidToDateUpdatedEvent arrives on the Otto bus, which the fragment listens to only
 * between onResume and onPause.
 */
package com.evririo.android.mlm.promocodes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evririo.android.library.app.BaseNavigationFragment;
import com.evririo.android.library.async.OttoBusProvider;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.payment.PaymentHelper;
import com.squareup.otto.Subscribe;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PromoCodesFragment extends BaseNavigationFragment {
    /**
     * Renders the two-digit day, the two-digit month and then the year, separated by dashes.
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormat.forPattern("dd-MM-YYYY");

    @BindView(R.id.premium_info)
    TextView premiumInfo;

    public static PromoCodesFragment newInstance() {
        return new PromoCodesFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events posted while the fragment is paused are not delivered to onValidToDateUpdated.
        OttoBusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        OttoBusProvider.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promo_codes, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupPremiumInfoText();
    }

    private void setupPremiumInfoText() {
        // Only a voucher premium changes the text; otherwise the view keeps the text and
        // visibility the layout gave it.
        if (PaymentHelper.isVoucherPremium(getActivity())) {
            // DateTime reads the stored value as epoch milliseconds, so the property must hold
            // milliseconds, not seconds.
            long validToDateTimestamp = PropertiesManager.getValidToDate(getActivity());
            String formattedDate = new DateTime(validToDateTimestamp).toString(FORMATTER);
            premiumInfo.setText(getString(R.string.promo_codes_premium_time_info, formattedDate));
            premiumInfo.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onValidToDateUpdated(ValidToDateUpdatedEvent ev) {
        setupPremiumInfoText();
    }

    @OnClick(R.id.option_enter_code)
    public void onEnterCodeClick() {
        startActivity(EnterPromoCodeActivity.prepareIntent(getActivity()));
    }

    @OnClick(R.id.option_share_code)
    public void onShareCodeClick() {
        startActivity(ShareYourPromoCodeActivity.prepareIntent(getActivity()));
    }
}
