/*
 * Runs a file upload as an AsyncTask and reports its progress and outcome to a ProgressCallback. A
 * subclass does the upload in doInBackground, sets totalBytes, and feeds written byte counts
 * through publishBytes. AsyncTask delivers these counts, the final result and cancellation on the
 * main thread, where they become onProgress, onSuccess, onFailure or onFinish calls.
 */
package com.velvatro.android.network;

import android.os.AsyncTask;

import com.velvatro.android.social.MainThread;

/**
 * Base class for file uploading
 */
public abstract class TFFileUploadTask extends AsyncTask<String, Long, String>
{
	protected int progress = 0;
	protected long totalBytes = 0;
	
	protected ProgressCallback listener;
	
	//region Getters
	//------------------------------------------------------------------------------

	public int getProgress()
	{
		return progress;
	}

	public long getTotalBytes()
	{
		return totalBytes;
	}

	//endregion

	//region Public interface
	//------------------------------------------------------------------------------
	public TFFileUploadTask(ProgressCallback listener)
	{
		this.listener = listener;
	}

	//endregion
	
	//region Protected methods
	//------------------------------------------------------------------------------

	protected void notifyStarted() 
	{
		MainThread.post (new UploadStarter(this) );
	}

	/**
	 * Called by ProgressRequestBody on the upload thread as the body is written.
	 */
	void publishBytes( long bytesWritten )
	{
		publishProgress( bytesWritten );
	}
	
	protected void updateProgress( Long... values )
	{
		// Only the first value is used, so 333 of 1000 bytes gives 33.3, rounded up to 34. A zero
		// totalBytes skips the update rather than dividing by zero.
		if ( totalBytes != 0 )
		{
			progress = (int) Math.ceil((((double)values[0]/totalBytes)) * 100);
			listener.onProgress(progress);
		}
	}
	protected void handleResult (String result)
	{
		super.onPostExecute( result );
		// A null result fails with code 0. The "tf_async_error" string that subclasses return on
		// failure fails with code 1. Any other string is passed on as the success body.
		if ( result != null )
		{
			if ( !result.equals( "tf_async_error" ) )
			{
				listener.onSuccess(result);
			}
			else
			{
				listener.onFailure(1, "Unknown Error");
			}
		}
		else
		{
			listener.onFailure(0, "null response");
		}
	}
	protected void handleCancel (String response) 
	{
		listener.onFinish();
	}

	@Override
	protected void onProgressUpdate(Long... values)
	{
		updateProgress(values);
	}

	@Override
	protected void onPostExecute(String result)
	{
		handleResult (result);
	}

	@Override
	protected void onCancelled(String response)
	{
		handleCancel (response);
	}

	//endregion

}
