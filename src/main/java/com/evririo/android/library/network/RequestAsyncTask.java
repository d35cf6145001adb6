/*
 * Wraps AsyncTask so that subclasses supply onTaskStarted, onBackgroundThread and result
 * callbacks, while this class catches the exceptions each callback throws. An exception from
 * onTaskStarted or onBackgroundThread is stored and, in onPostExecute on the UI thread, routed to
 * onException instead of onSuccess or onFail. onTaskFinished runs last in every case. execute uses
 * the shared thread pool where the platform allows.
 */
package com.evririo.android.library.network;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.log.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Public class for async tasks without caching logic and <br>
 * which must exists while FragmenActivity exist
 */
public abstract class RequestAsyncTask<T extends Response> extends AsyncTask<HashMap<String, String>, Integer, T> implements AsyncTaskInterface<T> {
	
	/**
	 * Set by onPreExecute or doInBackground and read in onPostExecute. A later failure replaces an
	 * earlier one.
	 */
	private Exception e; 
	private Context context;
	
	private FragmentActivity activity;
	
	/**
	 * A null activity leaves both the activity and the application context null.
	 */
	public RequestAsyncTask(FragmentActivity activity) {
		if (activity != null) {
			this.activity = activity;
			this.context = activity.getApplicationContext();
		} else {
			this.activity = null;
			this.context = null;
		}
		
		e = null;
	}
		
	protected final void onPreExecute()
	{
		try {
			onTaskStarted();
			
		} catch (Exception e) {
			this.e = e;
		}
	}    
    
    /**
     * Runs even if onTaskStarted failed, since that exception was caught. The result stays null
     * when onBackgroundThread throws.
     */
    protected final T doInBackground(HashMap<String, String>... params) 
    {
        T result = null;
        try {
        	result = onBackgroundThread(params);
        } catch (Exception e) {
            this.e = e;
        } 
        return result;
    }

    /**
     * Prepare obtained data on the UI thread
     */
    protected final void onPostExecute(T result) 
    {
    	// The generic response passed to onException carries code "1000", the same code
    	// JsonHttpClient uses for unexpected exceptions.
    	Response genericErrorResponse = new Response();
		genericErrorResponse.setErrorCode("1000");
		
    	/*	if exception was caught, success/fail callbacks are skipped, because 
    	 * 	UI could contain not fully initialized values	*/    	
        if (e != null)
        {
        	try {
        		e.printStackTrace();
        		onException(e, genericErrorResponse);
        	} catch (Exception e2) {
        		e2.printStackTrace();
        	}
        } else {
        	// A null result without an exception goes to onFail, so onFail must accept null.
        	if (result != null && result.isSuccess()){
	            try {
	            	onSuccess(result);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
        	} else {
	            try {
	            	onFail(result);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
        	}
        }
        
        try {
        	onTaskFinished(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Method which called when AsyncTask finished, even via exception
     * @param result - task result
     */
    public void onTaskFinished(T result) {
    	
    }
    
    /**
     * From API 11 the plain execute runs tasks one at a time, so the thread pool is used to let
     * several tasks run in parallel. An AsyncTask instance can still be executed only once.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void execute(HashMap<String, String> params){
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    	    super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    	} else {
    	    super.execute(params);
    	}
    	
    }
    
    public void execute()
    {
    	HashMap<String, String> params = new HashMap<String, String>();
    	
    	execute(params);
    }
    
	public Context getApplicationContext() {
		return context;
	}
	
	public FragmentActivity getActivity(){
		return activity;
	}
	
	/**
	 * After this call getActivity returns null, so callbacks that use the activity must check for
	 * null.
	 */
	public void freeActivity(){
		activity = null;
	}
	
	/**
	 * Logs only parameter names, numbered from 1 in HashMap iteration order, which is unspecified.
	 */
	public static void logParams(HashMap<String, String> params) {
		int i = 1;
		Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
		
		while (it.hasNext()) 
		{
			Map.Entry<String, String> e = it.next();
			Logger.i("PARAM [" + i + "] NAME : " + e.getKey());
			++i;	
		}		
	}
	
}
