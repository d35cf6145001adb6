/*
 * Web view client for the in-app space that removes the progress spinner once a page finishes
 * loading and shows the shared dialog the first time this happens, while every URL loads inside
 * the same web view.
 */
package com.galtato.library.push;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class DialogWebViewClient extends WebViewClient {

    final InAppDialog dialog;

    DialogWebViewClient(InAppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Cleanup runs only while a progress bar is set, and it takes the spinner and its
        // container off the page before showing.
        if (dialog.progressBar != null) {
            dialog.progressBar.setVisibility(View.GONE);
            dialog.container.removeView(dialog.progressBar);
            view.removeView(dialog.container);

            // The shown flag limits this dismiss-then-show to once per InAppDialog; if show
            // throws, shown stays false so the next finished page tries again.
            if (!dialog.shown && InAppDialog.dialog != null) {
                InAppDialog.dialog.dismiss();

                try {
                    InAppDialog.dialog.show();
                } catch (Exception e) {
                    return;
                }
                dialog.shown = true;
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    /**
     * Returning false lets this WebView load the link itself instead of handing it to another app.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
