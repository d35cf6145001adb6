/*
 * Polls the stored access token up to five times on the calling thread and gives the first
 * non-null value to push.registerToken. Between tries it sleeps for a random delay that doubles
 * each time.
 */
package com.galtato.library.push;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.Random;

class AccessDataRetryTask implements Runnable {

    final Push push;

    AccessDataRetryTask(Push push) {
        this.push = push;
    }

    @Override
    public void run() {
        // The first delay is 2000 to 2999 ms. Starting from 2500, the sleeps are 2500, 5000,
        // 10000, 20000 and 40000 ms, about 77 s if every try fails.
        long backoff = new Random().nextInt(1000) + 2000;
        for (int tryCount = 1; tryCount <= 5; tryCount++) {
            SharedPreferences mPrefs = Push.context.getSharedPreferences("shstoreperm",
                    0);

            String accessData = mPrefs.getString("pushaccessData", null);

            if (accessData != null) {
                push.registerToken(accessData);
                break;
            }
            Log.e("GaltaTo", "Access data is null");
            try {
                Thread.sleep(backoff);
            } catch (InterruptedException e) {
                // Restoring the flag makes each later sleep in this loop throw at once, so the
                // remaining tries run without waiting.
                Thread.currentThread().interrupt();
            }
            // Increase the backoff exponentially
            backoff *= 2;
        }
    }
}
