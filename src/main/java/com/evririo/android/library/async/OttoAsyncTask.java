/*
 * Posts each non-null AsyncTask result from onPostExecute to the bus from OttoBusProvider;
 * executeOnThreadPoolExecutor runs tasks on the shared thread pool.
 */
package com.evririo.android.library.async;

import android.os.AsyncTask;

public abstract class OttoAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @Override
    protected void onPostExecute(Result event) {
        if (event != null) {
            OttoBusProvider.getInstance().post(event);
        }
    }

    public void executeOnThreadPoolExecutor(Params... params) {
        executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }
}
