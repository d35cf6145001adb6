/*
 * Shows one promotional premium page whose layout and background image come from a
 * PremiumEncourageScreen passed in the arguments, and fills in the month and year prices when a
 * billing inventory event arrives on the Otto bus. newInstance or createArguments must supply that
 * screen; onCreate reads it back and onCreateView inflates the screen's layout. The fragment
 * listens on the bus only between onResume and onPause, so price events posted while it is paused
 * are not received here. Tapping a subscription posts a start-billing event carrying the product
 * id instead of starting billing itself.
 */
package com.evririo.android.mlm.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.async.OttoBusProvider;
import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.payment.billing.SkuDetails;
import com.squareup.otto.Subscribe;

/**
 * A fragment short info block about premium.
 */
public class PremiumEncourageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key shared by createArguments, which writes the screen, and onCreate, which reads it
     * back.
     */
    private static final String PREMIUM_ENCOURAGE_SCREEN_KEY = "premiumEncourageScreen";

    private Unbinder      unbinder;
    private PremiumEncourageScreen premiumEncourageScreen;

    @BindView(R.id.premium_background)
    ImageView premiumBackground;

    @BindView(R.id.progress)
    View progress;

    @BindView(R.id.prices)
    View prices;

    @BindView(R.id.month_subscription)
    View monthSubscription;
    @BindView(R.id.year_subscription)
    View yearSubscription;
    @BindView(R.id.month_price)
    TextView monthPrice;
    @BindView(R.id.year_price)
    TextView yearPrice;

    public static PremiumEncourageFragment newInstance(PremiumEncourageScreen welcomeScreen) {

        Bundle args = createArguments(welcomeScreen);

        PremiumEncourageFragment fragment = new PremiumEncourageFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Builds the argument Bundle without creating a fragment; the screen is stored as a
     * Serializable under the key above.
     */
    public static Bundle createArguments(PremiumEncourageScreen welcomeScreen) {

        Bundle args = new Bundle();
        args.putSerializable(PREMIUM_ENCOURAGE_SCREEN_KEY, welcomeScreen);

        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a top-level instance is retained across configuration changes, because the platform
        // does not allow retaining a fragment nested in another fragment.
        setRetainInstance(getParentFragment() == null);

        premiumEncourageScreen = (PremiumEncourageScreen) getArguments().getSerializable(PREMIUM_ENCOURAGE_SCREEN_KEY);
        // A missing or null screen fails here, because onCreateView and onViewCreated dereference
        // it without checks.
        if (premiumEncourageScreen == null) {
            throw new IllegalArgumentException(getClass().getSimpleName()
                    + " must have PremiumEncourageScreen passed as argument");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(premiumEncourageScreen.getLayoutResId(), container, false);

        // Binding runs on every view creation, and the returned Unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        ImageDownloader.downloadImage("drawable://" + premiumEncourageScreen.getBackgroundResId(),
                premiumBackground, getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so each resume and pause cycle registers exactly
        // once.
        OttoBusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The unbinder is null only if onCreateView never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Subscribe
    public void onBillingQueryInventorySuccessEvent(BillingQueryInventorySuccessEvent event) {
        // Events can arrive after the fragment is detached; the isAdded check skips all view work
        // then.
        if (isAdded()) {
            // Swaps the progress view for the price block.
            progress.setVisibility(View.GONE);
            prices.setVisibility(View.VISIBLE);

            SkuDetails monthSkuDetails = event.getMonthSkuDetails();
            SkuDetails yearSkuDetails = event.getYearSkuDetails();

            monthPrice.setText(monthSkuDetails.getPrice());
            // Click listeners are attached only here, so the subscription views do nothing until
            // prices have loaded.
            monthSubscription.setOnClickListener(this);

            String yearPrice = yearSkuDetails.getPrice();
            // A year price ending in ".00" loses that suffix, e.g. "$39.00" becomes "$39" while
            // "$39.99" stays as it is.
            this.yearPrice.setText(yearPrice.endsWith(".00") ? yearPrice.replace(".00", "") : yearPrice);
            yearSubscription.setOnClickListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        OttoBusProvider.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the posted event names the month or year product id for whichever
        // bus subscriber starts the billing flow.
        if (v.getId() == R.id.month_subscription) {
            Logger.i("month sub click");
            OttoBusProvider.getInstance().post(new BillingStartBillingProcessEvent("com.mlmmaster.mlm.android.month2"));
        } else if (v.getId() == R.id.year_subscription) {
            Logger.i("year sub click");
            OttoBusProvider.getInstance().post(new BillingStartBillingProcessEvent("com.mlmmaster.mlm.android.year2"));
        }
    }
}
