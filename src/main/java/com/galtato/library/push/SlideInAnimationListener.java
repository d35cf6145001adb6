/*
 * When the dialog is shown, slides the given view into its final place from an edge chosen by the
 * WebDialog's slideFrom. The slide lasts slideDuration seconds, or 500 ms when that is null.
 */
package com.galtato.library.push;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class SlideInAnimationListener implements DialogInterface.OnShowListener {

    final WebDialog dialog;

    final View view;

    SlideInAnimationListener(WebDialog dialog, View view) {
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onShow(DialogInterface dialog) {

        // Start offsets are relative to the view's own size; the view slides into place
        float startX;
        float startY;

        // The cases are: 0 starts one view height below, 1 one height above, 2 one width to the
        // right and 3 one width to the left. Any other or null value starts five heights below.
        if (this.dialog.slideFrom != null) {
            switch (this.dialog.slideFrom) {

                case 0:
                    startX = 0;
                    startY = 1;
                    break;

                case 1:
                    startX = 0;
                    startY = -1;
                    break;

                case 2:
                    startX = 1;
                    startY = 0;
                    break;

                case 3:
                    startX = -1;
                    startY = 0;
                    break;

                default:
                    startX = 0;
                    startY = 5;

            }
        } else {
            startX = 0;
            startY = 5;
        }

        // RELATIVE_TO_SELF scales each value by the view's own size, so a 300-pixel-tall view with
        // startY 1 starts 300 px lower and ends at offset 0.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, startX,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, startY,
                Animation.RELATIVE_TO_SELF, 0
        );


        if (this.dialog.slideDuration != null) {
            // slideDuration is in seconds, so a value of 2 gives a 2000 ms slide.
            anim.setDuration(this.dialog.slideDuration * 1000);
        } else {
            anim.setDuration(500);
        }
        view.startAnimation(anim);
    }

}
