/*
 * Runs the premium purchase screen: a pager of promotional image pages chosen by a GoProParam, two
 * subscription buttons, and a dialog for each billing outcome. Billing goes through a
 * BillingFragmentWrapper that reports back through the Callback methods here. The buttons start
 * disabled in onCreateView and are enabled only when an inventory query returns both the month and
 * the year product; a tap then asks the wrapper to start billing for that product. The error,
 * already-premium and bought dialogs each finish the host activity when dismissed.
 */
package com.evririo.android.mlm.payment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.async.OttoBusProvider;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.Response;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.BranchProvider;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.GaltaToHelper;
import com.evririo.android.mlm.friends.widgets.GoProPagerIndicator;
import com.evririo.android.mlm.payment.billing.IabResult;
import com.evririo.android.mlm.payment.billing.Inventory;
import com.evririo.android.mlm.payment.billing.Purchase;
import com.evririo.android.mlm.payment.billing.SkuDetails;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.math.BigDecimal;
import java.util.Currency;

import org.json.JSONObject;

public class PremiumEncouragePagerFragment extends BaseFragment implements BillingFragmentWrapper.Callback {

    /**
     * Arguments key under which newInstance stores the GoProParam that onActivityCreated reads
     * back.
     */
    private static final String GO_PRO_KEY = "go_pro_key";

    private Unbinder unbinder;

    @BindView(R.id.premium_encourage_pager)
    ViewPager pager;

    @BindView(R.id.premium_encourage_pager_indicator)
    GoProPagerIndicator indicator;

    @BindView(R.id.month_price)
    TypefaceTextView monthPrice;
    @BindView(R.id.year_price)
    TypefaceTextView yearPrice;

    @BindView(R.id.sub_month)
    View subMonth;
    @BindView(R.id.sub_year)
    View subYear;

    @BindView(R.id.year_text)
    TypefaceTextView year;
    @BindView(R.id.month_text)
    TypefaceTextView month;

    /**
     * Created once in onActivityCreated and kept when the view is rebuilt on a retained instance;
     * every billing call in this class goes through it.
     */
    BillingFragmentWrapper billingFragmentWrapper;

    public static PremiumEncouragePagerFragment newInstance(GoProParam param) {
        Bundle args = new Bundle();
        args.putSerializable(GO_PRO_KEY, param);
        PremiumEncouragePagerFragment premiumEncouragePagerFragment = new PremiumEncouragePagerFragment();
        premiumEncouragePagerFragment.setArguments(args);
        return premiumEncouragePagerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same rule as the page fragment: retain only when not nested in another fragment.
        setRetainInstance(getParentFragment() == null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_premium_encourage_pager, container, false);

        unbinder = ButterKnife.bind(this, view);

        // Disabled until onQueryInventorySuccess has both prices, so a tap cannot start billing
        // for a product whose details are unknown.
        subMonth.setEnabled(false);
        subYear.setEnabled(false);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (unbinder != null) {
            unbinder.unbind();
        }
        // The wrapper is told about view destruction after the bound fields are cleared.
        billingFragmentWrapper.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Setup runs only when a view exists; without one, no pager and no wrapper are created.
        if (getView() != null) {
            // The close button ends the whole host activity instead of removing only this
            // fragment.
            getView().findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });

            GoProParam param = (GoProParam) getArguments().getSerializable(GO_PRO_KEY);
            // Pages come from the param's resource id list, and the child fragment manager makes
            // this fragment the owner of the page fragments.
            GoProPagerAdapter adapter = new GoProPagerAdapter(getChildFragmentManager(), param);

            // One indicator dot per page, with the first highlighted to match the pager's starting
            // position.
            indicator.setWhiteIndicators(adapter.getCount());
            indicator.changeWhitePageIndicator(0);

            // For GO_PRO_1 and GO_PRO_2 the offscreen limit equals the page count, so every page
            // stays loaded; any other param keeps the pager's default limit.
            if (param == GoProParam.GO_PRO_1) {
                pager.setOffscreenPageLimit(GoProParam.GO_PRO_1.getParamResIdList().length);
            } else if (param == GoProParam.GO_PRO_2) {
                pager.setOffscreenPageLimit(GoProParam.GO_PRO_2.getParamResIdList().length);
            }
            pager.setAdapter(adapter);
            // Keeps the highlighted dot in step with swipes.
            pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    indicator.changeWhitePageIndicator(position);
                }
            });

            // The null check keeps a single wrapper when onActivityCreated runs again on a
            // retained instance.
            if (billingFragmentWrapper == null) {
                billingFragmentWrapper = new BillingFragmentWrapper(this, getApplicationContext());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onQueryInventorySuccess(IabResult result, Inventory inventory) {
        // Callbacks may arrive after detach; nothing is touched then.
        if (isAdded()) {
            SkuDetails monthSkuDetails = inventory.getSkuDetails("com.mlmmaster.mlm.android.month2");
            SkuDetails yearSkuDetails = inventory.getSkuDetails("com.mlmmaster.mlm.android.year2");

            // Both products must resolve; if either is missing, the error dialog appears and
            // closes the screen.
            if (monthSkuDetails != null && yearSkuDetails != null) {
                monthPrice.setText(monthSkuDetails.getPrice());
                subMonth.setEnabled(true);
                month.setText(getString(R.string.payment_month_sub_text));

                // From here the locals yearPrice (text) and monthPrice (micros) hide the view
                // fields of the same names, which is why the year view is reached through
                // this.yearPrice.
                String yearPrice = yearSkuDetails.getPrice();
                long monthPrice = monthSkuDetails.getPriceAmountMicros();
                Logger.d("month price = " + monthPrice);
                // Integer division truncates: 39,990,000 micros / 12 = 3,332,500.
                long yearPricePerMonth = yearSkuDetails.getPriceAmountMicros() / 12;
                Logger.d("year price per month = " + yearPricePerMonth);

                // The year plan's monthly cost as a percentage of the month price, e.g. 3,332,500
                // * 100 / 4,990,000 ≈ 66.78.
                double percentage = ((double) yearPricePerMonth * 100) / (double) monthPrice;

                // The floor of the saving: 100 − 66.78 = 33.22 gives a discount of 33.
                int discount = (int) Math.floor(100 - percentage);

                this.yearPrice.setText(yearPrice.endsWith(".00") ? yearPrice.replace(".00", "") : yearPrice);
                subYear.setEnabled(true);
                // Format arguments in order: per-month amount in currency units, currency code,
                // then the discount.
                String yearText = String.format(getString(R.string.payment_year_sub_text),
                        (double) yearPricePerMonth / 1000000, yearSkuDetails.getPriceCurrencyCode(), discount);
                // With the numbers above, the per-month amount is passed to the format as 3.3325
                // together with the discount 33.
                year.setText(yearText);
            } else {
                // The log shows which of the two details came back null.
                Logger.i("SKU details error month = " + monthSkuDetails + " year = " + yearSkuDetails);
                showBillingErrorDialog("1000");
            }
        }
    }

    /**
     * Reports the PREMIUM_1M purchase type name, upper-cased, through GaltaToHelper before the
     * shared handling.
     */
    @Override
    public void onMonthSubscriptionAlreadyPaid(Inventory inv, Purchase purchase) {
        String purchaseType = GaltaToHelper.PurchaseType.PREMIUM_1M.name().toUpperCase();
        GaltaToHelper.sendPurchaseType(purchaseType);
        onSubscriptionAlreadyPaid(inv, purchase);
    }

    /**
     * Same as the month case, with PREMIUM_12M.
     */
    @Override
    public void onYearSubscriptionAlreadyPaid(Inventory inv, Purchase purchase) {
        String purchaseType = GaltaToHelper.PurchaseType.PREMIUM_12M.name().toUpperCase();
        GaltaToHelper.sendPurchaseType(purchaseType);
        onSubscriptionAlreadyPaid(inv, purchase);
    }

    /**
     * Chooses by the stored premium flag: a user already marked premium gets the already-paid
     * dialog plus AdWords and Facebook purchase reports, while anyone else has the existing
     * purchase handed to startCreatePurchase.
     */
    private void onSubscriptionAlreadyPaid(Inventory inv, Purchase purchase) {
        if (isAdded()) {
            if (PropertiesManager.isPremiumUser(getApplicationContext())) {
                // With a null purchase or inventory the premium branch does nothing: no dialog, no
                // report, and the screen stays open.
                if (purchase != null && inv != null) {
                    String premiumSubscriptionTitle = inv.getSkuDetails(purchase.getSku()).getTitle();
                    String premiumSubscriptionPrice = inv.getSkuDetails(purchase.getSku()).getPrice();
                    showSubscriptionAlreadyPaidDialog(premiumSubscriptionTitle + " " + premiumSubscriptionPrice);

                    // The conversion value sent here is the formatted price string, not the micros
                    // amount.
                    AdWordsConversionReporter.reportWithConversionId(getApplicationContext(),
                            getResources().getString(R.string.conversion_id),
                            getResources().getString(R.string.premium_purchased_label),
                            premiumSubscriptionPrice, true);
                    //Track subscription purchase even in Facebook account
                    AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
                    // The amount and currency come from the SKU (its price text carries a currency sign).
                    SkuDetails details = inv.getSkuDetails(purchase.getSku());
                    // Scale 6 turns micros into currency units, e.g. 4,990,000 becomes 4.990000.
                    logger.logPurchase(BigDecimal.valueOf(details.getPriceAmountMicros(), 6), Currency.getInstance(details.getPriceCurrencyCode()));
                }
            } else {
                billingFragmentWrapper.startCreatePurchase(purchase, inv);
            }
        }
    }

    @Override
    public void onPurchaseSuccess(Inventory inv, Purchase purchase) {
        // The title and price come from the inventory entry for the purchased SKU.
        String premiumSubscriptionTitle = inv.getSkuDetails(purchase.getSku()).getTitle();
        String premiumSubscriptionPrice = inv.getSkuDetails(purchase.getSku()).getPrice();
        showSubscriptionBoughtDialog(premiumSubscriptionTitle + " " + premiumSubscriptionPrice);
        // Lets other bus subscribers know that premium is now active.
        OttoBusProvider.getInstance().post(new PurchaseStateEvent(true));

        // Branch reporting runs only when the branchEnabled boolean resource is true.
        if(getResources().getBoolean(R.bool.branchEnabled)) {
            Branch branch = BranchProvider.getInstance(getActivity());
            branch.initSession(new Branch.BranchReferralInitListener() {
                @Override
                public void onInitFinished(JSONObject referringParams, BranchError error) {
                    // The action is recorded once session init finishes, whether or not it
                    // reported an error.
                    branch.userCompletedAction("premium_purchased");
                }
            });
        }
    }

    /**
     * Setup, query and init failures all show the general message, since "1000" matches no special
     * case.
     */
    @Override
    public void onIabSetupFailed(IabResult result) {
        showBillingErrorDialog("1000");
    }

    @Override
    public void onQueryInventoryFailed(IabResult result) {
        showBillingErrorDialog("1000");
    }

    @Override
    public void onInitPurchaseFailed() {
        showBillingErrorDialog("1000");
    }

    @Override
    public void onPurchaseFailed(IabResult result, String nonce) {
        // The pending purchase is cancelled by its nonce first, on every failure.
        billingFragmentWrapper.startCancelPurchase(nonce);

        // The dialog is skipped only for a non-null result whose response is -1005, and then the
        // screen stays open; a null result always shows it.
        if (result == null || result.getResponse() != -1005) {
            showBillingErrorDialog("1000");
        }
    }

    @Override
    public void onVerifyPurchaseFailed(Response response) {
        // Uses the server's error code when there is a response, so "E-3007" from the server
        // yields the different-user message.
        showBillingErrorDialog(response != null ? response.getErrorCode() : "1000");
    }

    private void showBillingErrorDialog(String errorCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        // Only "E-3007" selects the different-user text; any other code gets the general billing
        // error.
        builder.setMessage(errorCode.equals("E-3007") ?
                R.string.premium_encourage_subscription_belongs_to_different_user :
                R.string.premium_encourage_iab_error);
        builder.setNeutralButton(R.string.alert_button_ok, null);

        AlertDialog dialog = builder.create();
        // Dismissing ends the host activity, so any billing error closes the screen.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getActivity().finish();
            }
        });

        ActivityHelper.showDialog(getActivity(), dialog);
    }

    private void showSubscriptionAlreadyPaidDialog(String subscriptionPaid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        // The message is formatted with the "title price" string built by the caller.
        builder.setMessage(getString(R.string.premium_encourage_you_already_have_premium, subscriptionPaid));
        builder.setNeutralButton(R.string.alert_button_ok, null);

        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getActivity().finish();
            }
        });

        ActivityHelper.showDialog(getActivity(), dialog);
    }

    private void showSubscriptionBoughtDialog(String subscriptionBought) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        // Formatted the same way, from the title and price of the new purchase.
        builder.setMessage(getString(R.string.premium_encourage_you_bought_premium, subscriptionBought));
        builder.setNeutralButton(R.string.alert_button_ok, null);

        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getActivity().finish();
            }
        });

        ActivityHelper.showDialog(getActivity(), dialog);
    }

    /**
     * Reached through the binding's debounced listener; the view is enabled only after prices
     * load.
     */
    @OnClick(R.id.sub_month)
    public void onMonthSubClick() {
        Logger.d("Month click");
        billingFragmentWrapper.startBillingProcess(getActivity(), "com.mlmmaster.mlm.android.month2");
    }

    @OnClick(R.id.sub_year)
    public void onYearClick() {
        Logger.d("Year click");
        billingFragmentWrapper.startBillingProcess(getActivity(), "com.mlmmaster.mlm.android.year2");
    }

    /**
     * One page per PremiumEncourageScreen constant, indexed by declaration order.
     */
    private static class PremiumEncouragePagerAdapter extends FragmentPagerAdapter {

        public PremiumEncouragePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PremiumEncourageFragment.newInstance(PremiumEncourageScreen.values()[position]);
        }

        @Override
        public int getCount() {
            return PremiumEncourageScreen.values().length;
        }
    }

    /**
     * Non-static, so it belongs to this fragment; the page count is the length of the param's
     * resource id list.
     */
    private class GoProPagerAdapter extends FragmentPagerAdapter {

        private GoProParam type;

        public GoProPagerAdapter(FragmentManager fm, GoProParam goProParamType) {
            super(fm);
            this.type = goProParamType;
        }

        @Override
        public Fragment getItem(int position) {
            // A position past the list or a zero entry yields an empty Fragment instead of an
            // image page.
            int tutorialResId = 0;
            if (position < type.getParamResIdList().length) {
                tutorialResId = type.getParamResIdList()[position];
            }
            return tutorialResId != 0 ? GoProImageFragment.newInstance(tutorialResId) : new Fragment();
        }

        @Override
        public int getCount() {
            return type.getParamResIdList().length;
        }
    }
}
