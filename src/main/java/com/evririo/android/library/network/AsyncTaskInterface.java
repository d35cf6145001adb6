package com.evririo.android.library.network;

import java.util.HashMap;

/**
 * Callbacks of an asynchronous network task.
 */
public interface AsyncTaskInterface <T>{

	/**
	 * Called on background thread.
	 * It must retrieve data from server
	 * 
	 * @param params
	 * @return Parsed data from server response
	 * @throws Exception
	 */
	public T onBackgroundThread(HashMap<String, String>... params) throws Exception;
	
	/**
	 * Called if success response is received.
	 * 
	 * @param data
	 * @throws Exception
	 */
	public void onSuccess(T data) throws Exception;
	
	/**
	 * Called if failed response is received.
	 * 
	 * @param data
	 * @throws Exception
	 */
	public void onFail(T data) throws Exception;
	
	/**
	 * Called if exception raised
	 * 
	 * @param exception
	 * @param response
	 */
	public void onException(Exception exception, Response response);
	
	/**
	 * Called when the task is finished
	 * 
	 * @param data
	 * @throws Exception 
	 */
	public void onTaskFinished(T data) throws Exception;
	
	/**
	 * Called when the task is started
	 * 
	 * @throws Exception 
	 */
	public void onTaskStarted() throws Exception;
}
