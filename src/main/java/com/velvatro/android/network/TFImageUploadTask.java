/*
 * Writes the bitmap as a JPEG at quality 70 to a fixed file in the app's files directory. It then
 * POSTs that file to the url in params[0] through the shared HTTP client, using a body that
 * reports written bytes as progress. The response body is returned on success, and
 * "tf_async_error" on an HTTP error or any exception.
 */
package com.velvatro.android.network;

import android.graphics.Bitmap;

import com.crashlytics.android.Crashlytics;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.social.Logger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Uploads a bitmap as a JPEG to the url given as the first parameter
 */
public class TFImageUploadTask extends TFFileUploadTask
{
	private Bitmap bitmap = null;

	public TFImageUploadTask(Bitmap b, ProgressCallback listener)
	{
		super( listener );
		bitmap = b;
	}

	protected String uploadImage( String... params )
	{
		Logger.log("TFImageUploadTask", params[0] );
		notifyStarted();
		
		File file = null;
		//	Force clean ups
		System.gc();
		try
		{
			file = new File( VPAppDelegate.getAppContext().getFilesDir(), "image.jpg" );
			FileOutputStream out = new FileOutputStream( file );

			//	Write to disk and upload the file as the request body
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
			out.close();
			// The bitmap is recycled once it is compressed, so neither this task nor the caller
			// can draw it afterwards.
			bitmap.recycle();

			// The file size is set before the request is sent so that progress updates can be
			// turned into percentages.
			totalBytes = file.length();

			RequestBody post = new ProgressRequestBody(RequestBody.create(MediaType.parse( "image/jpg" ), file ), this);

			Request request = new Request.Builder()
				.url(params[0])
				.post(post)
				.build();

			Logger.log("ImageUploadRequest", request.toString() );
			Logger.logFormatted("Body", "%d -- %d", post.contentLength(), totalBytes );
			Logger.log("MimeType", MediaType.parse( "image/jpg" ).toString() );

			// This call is synchronous; it runs on the AsyncTask background thread through
			// doInBackground.
			Response response = TFNetwork.getInstance().getHttpClient().newCall(request).execute();

			if ( response.isSuccessful() )
			{
				return response.body().string();
			}
			else
			{
				Logger.logFormatted("Image Upload", "%d -- %s", response.code(), response.message() );
				response.body().close();
				return "tf_async_error";
			}
		}
		catch ( final Exception e )
		{
			Logger.logException(e);
			Crashlytics.logException(e);
			return "tf_async_error";
		}
		finally
		{
			if ( file != null )
			{
				// Removes the JPEG on every path: after success, after an HTTP error or after an
				// exception.
				file.delete();
			}
		}
	}

	@Override
	protected String doInBackground(String... params)
	{
		return uploadImage(params);
	}

}
