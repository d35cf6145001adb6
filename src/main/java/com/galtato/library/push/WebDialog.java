package com.galtato.library.push;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galtato.library.core.GaltaTo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the dialog of an in-app message: a web page taking a portion of the screen at one edge,
 * sliding in from that edge, with the message's buttons below the page.
 */
class WebDialog {

    final InAppDialog inAppDialog;

    /**
     * Whether back and a touch outside the page close the dialog.
     */
    final boolean cancelable;

    Dialog dialog;

    WebView webView;

    /**
     * Gets the keys the web view does not use; none by default.
     */
    DialogInterface.OnKeyListener onKeyListener;

    /**
     * Gets clicks on the page frame; none by default.
     */
    View.OnClickListener onClickListener;

    /**
     * Edge the page comes from: 0 bottom, 1 top, 2 right, 3 left.
     */
    Integer slideFrom;

    /**
     * Slide time in seconds; null for the default.
     */
    Integer slideDuration;

    private float portion = 1;

    private String url;

    private final List<View> buttons = new ArrayList<View>();

    private final List<View.OnClickListener> buttonListeners = new ArrayList<View.OnClickListener>();

    WebDialog(InAppDialog inAppDialog, boolean cancelable) {
        this.inAppDialog = inAppDialog;
        this.cancelable = cancelable;
    }

    /**
     * orientation is the edge (0–3), speed the slide time in seconds (0 for the default) and
     * portion the share of the screen the page takes across that edge.
     */
    void setLayout(int orientation, int speed, float portion) {
        slideFrom = orientation;
        slideDuration = speed > 0 ? speed : null;
        this.portion = portion > 0 && portion <= 1 ? portion : 1;
    }

    void setUrl(String url) {
        this.url = url;
    }

    void addButton(View button, View.OnClickListener listener) {
        buttons.add(button);
        buttonListeners.add(listener);
    }

    /**
     * Builds the dialog on the activity in front. The dialog first shows when its page has loaded
     * (DialogWebViewClient), or at once with a spinner once a dialog was shown before.
     */
    void display() {
        Activity activity = GaltaTo.INSTANCE.getCurrentActivity();
        if (activity == null) {
            Log.e("GaltaTo", "No activity in front, the in-app message stays pending");
            return;
        }
        activity.runOnUiThread(new ShowDialogTask(this, activity));
    }

    Dialog createDialog() {
        Context context = inAppDialog.context;

        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);

        RelativeLayout root = new RelativeLayout(context);
        root.setBackgroundColor(Color.argb(128, 0, 0, 0));
        // A touch outside the page closes a cancelable dialog and is swallowed otherwise.
        root.setOnClickListener(cancelable ? new DismissClickListener(this) : new EmptyClickListener(this));

        LinearLayout frame = new LinearLayout(context);
        frame.setOrientation(LinearLayout.VERTICAL);
        frame.setBackgroundColor(Color.WHITE);
        frame.setOnClickListener(new ClickDelegateListener(this));

        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new DialogWebViewClient(inAppDialog));
        frame.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        if (!buttons.isEmpty()) {
            LinearLayout bar = new LinearLayout(context);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            bar.setOnClickListener(new NoOpClickListener(this));
            for (int i = 0; i < buttons.size(); i++) {
                View button = buttons.get(i);
                detach(button);
                button.setOnClickListener(buttonListeners.get(i));
                bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            frame.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int edge = slideFrom != null ? slideFrom : 0;
        RelativeLayout.LayoutParams params;
        if (edge == 2 || edge == 3) {
            params = new RelativeLayout.LayoutParams((int) (metrics.widthPixels * portion),
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(edge == 2 ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) (metrics.heightPixels * portion));
            params.addRule(edge == 1 ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        root.addView(frame, params);

        // Once a dialog was shown before, the spinner sits over the page until it has loaded.
        if (inAppDialog.shown) {
            detach(inAppDialog.progressBar);
            detach(inAppDialog.container);
            RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            spinnerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            inAppDialog.container.addView(inAppDialog.progressBar, spinnerParams);
            inAppDialog.progressBar.setVisibility(View.VISIBLE);
            webView.addView(inAppDialog.container, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        dialog.setContentView(root);
        dialog.setOnKeyListener(new BackKeyListener(this));
        dialog.setOnShowListener(new SlideInAnimationListener(this, frame));

        webView.loadUrl(url);
        return dialog;
    }

    /**
     * Stops and frees the page and takes the spinner's container off the old dialog.
     */
    void closeView() {
        detach(inAppDialog.container);
        if (webView != null) {
            webView.stopLoading();
            detach(webView);
            webView.destroy();
        }
    }

    /**
     * Clears the page, buttons and layout, so nothing carries over to the next message.
     */
    void reset() {
        webView = null;
        dialog = null;
        url = null;
        buttons.clear();
        buttonListeners.clear();
        slideFrom = null;
        slideDuration = null;
        portion = 1;
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
