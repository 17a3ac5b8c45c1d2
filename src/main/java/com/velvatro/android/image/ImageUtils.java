package com.velvatro.android.image;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.crashlytics.android.Crashlytics;
import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.social.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils
{
	/**
	 *	Compute the sample size for BitmapFactory from the raw size in the options
	 *	and the requested width and height, each limited to 2048.
	 *	The smaller of the rounded height and width ratios is used.
	 *
	 * @param options - options filled by a bounds-only decode
	 * @param reqWidth - the requested width
	 * @param reqHeight - the requested height
	 * @return inSampleSize for BitmapFactory
	 */
	public static int calculateInSampleSize (BitmapFactory.Options options,
			int reqWidth, int reqHeight)
	{
		//	Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		// 1 means decode at full size; it stays 1 when the image already fits inside both
		// requested bounds.
		int inSampleSize = 1;

		//	Limit the requested size to 2048
		if ( reqHeight > 2048 )
			reqHeight = 2048;
		if ( reqWidth > 2048 )
			reqWidth = 2048;

		if ( height > reqHeight || width > reqWidth )
		{
			//	Calculate ratios of height and width to requested height and width
			final int heightRatio = Math.round( (float) height / reqHeight );
			// Example: a 4000x3000 image requested at 1000x1000 gives ratios 4 and 3, so 3 is
			// used. Ratios round to nearest, so 1.4 becomes 1.
			final int widthRatio = Math.round( (float) width / reqWidth );

			//	Choose the smallest ratio as inSampleSize value, so the decoded image
			//	is not reduced more than either dimension needs
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * load a sample version of a bitmap given a uri and a width/height. This generally
	 * provides a much smaller bitmap in memory 
	 * 
	 * @param context - the context used to open the uri
	 * @param uri	- the image to load
	 * @param reqWidth	- the width to scale to
	 * @param reqHeight	- the height to scale to
	 * @return - the smaller bitmap or null on error
	 */
	public static Bitmap loadSampledBitmap (Context context, Uri uri, int reqWidth, int reqHeight) 
	{
		Bitmap bitmap	= null;
		InputStream inStream = null;
		try
		{
			inStream = context.getContentResolver().openInputStream(uri);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Crashlytics.logException(e);
			// Returns null when the uri cannot be opened.
			return bitmap;
		}

		//	First decode with inJustDecodeBounds = true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The bounds pass allocates no pixels and only fills outWidth and outHeight, but it
		// consumes the stream.
		BitmapFactory.decodeStream(inStream, null, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		try
		{
			// The stream was read by the bounds pass, so the uri is opened again for the real
			// decode.
			inStream.close();
			inStream = context.getContentResolver().openInputStream(uri);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			Crashlytics.logException(e);
			return bitmap;
		}

		// Must be reset, otherwise the second decode also returns no pixels.
		options.inJustDecodeBounds = false;
		try
		{
			bitmap = rotateBitmapIfNeeded(BitmapFactory.decodeStream(inStream, null, options), uri);
		}
		catch (OutOfMemoryError e)
		{
			// On out of memory the method returns null.
			Logger.log("Rotate Bitmap", "Out of Memory");
			Crashlytics.logException(e);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			Crashlytics.logException(e);
		}
		finally
		{
			try
			{
				inStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * rotate the bitmap if the image uri has an orientation
	 *
	 * @param input - the bitmap to rotate
	 * @param uri	- the image uri to determine the angle to rotate by
	 * @return - the rotated bitmap
	 * @throws IOException
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap rotateBitmapIfNeeded(Bitmap input, final Uri uri) throws IOException
	{
		int rotation = 0;

		// The media store column already holds degrees, so no EXIF conversion is needed on this
		// path.
		String[] cols = new String[] {"orientation"};

		Cursor cur =
			VPAppDelegate.getAppContext().getContentResolver().query (
					uri, cols , null , null , null);

		if (  cur != null )
		{
			// Only a single matching row is used; any other count leaves rotation at 0.
			if ( cur.getCount() == 1 )
			{
				cur.moveToFirst();
				rotation = cur.getInt(0);
			}
			cur.close();
		}
		else
		{
			// A null cursor falls back to EXIF, which reads uri.getPath() as a local file path.
			ExifInterface ei = new ExifInterface( uri.getPath() );
			if ( ei != null )
			{
				rotation = exifOrientationToDegrees (
					ei.getAttributeInt(
						ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED
					)
				);
			}
		}

		//	If there is rotation to perform, just do it.
		if ( rotation != 0 )
		{
			Matrix matrix = new Matrix();
			matrix.preRotate(rotation);
			// Filtering is on, and the result is a new bitmap of the rotated size.
			Bitmap newBitmap = Bitmap.createBitmap(
				input, 0, 0, input.getWidth(), input.getHeight(), matrix, true
			);
			// The input is recycled once rotated, so callers must use only the returned bitmap.
			input.recycle();
			
			input = newBitmap;			
		}

		return input;
	}

	/**
	 * Convert EXIF orientation to a normal rotation
	 * @param exifOrientation - the orientation to convert to degrees
	 * @return - Degrees
	 */
	public static int exifOrientationToDegrees (int exifOrientation)
	{
		// Flipped, transposed and undefined orientations all map to 0 degrees.
		int degrees = 0;
		switch (exifOrientation)
		{
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;

			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
		}
		return degrees;
	}
	/**
	 * 
	 * @param outputFileUri - the uri a captured image is written to
	 * @return - the image chooser intent
	 */
	public static Intent createImageChooserIntent(Uri outputFileUri)
	{
		// The capture intent is offered as an extra choice next to the content picker given in
		// EXTRA_INTENT below.
		Intent chooserIntent = createChooser(
			"Choose Image", createImageCaptureIntent(outputFileUri)
		 );
		chooserIntent.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("image/*"));
		return chooserIntent;
	}

	/**
	 * Create a chooser intent for selecting a source video to upload.
	 * @param outputFileUri	- the local uri for the output
	 * @return the intent to pass to startActivityForResult
	 */
	public static Intent createVideoChooserIntent( Uri outputFileUri, 
		int quality, int durationLimitInSeconds, int sizeLimitInBytes)
	{
		Intent chooserIntent = createChooser("Choose Video",
				createVideoCaptureIntent(outputFileUri, quality, durationLimitInSeconds, sizeLimitInBytes));

		// Like the image chooser, the picker is the main target and the capture intent an extra
		// choice.
		chooserIntent.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("video/*"));
		return chooserIntent;
	}

	/**
	 * 
	 * @param folder - the folder under DCIM to put the file in
	 * @param extension - extension of the output url
	 * @return Uri to a output media
	 */
	public static Uri getOutputMediaUri(String folder, String extension)
	{
		File mediaStorageDir = new File(
				Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DCIM ).
					getAbsolutePath() + File.separator + folder
			);
		// An existing folder is fine here, since the result of mkdirs is not checked.
		mediaStorageDir.mkdirs();
		// Names the file after the current time in milliseconds. Two calls within the same
		// millisecond give the same uri.
		String outputFile = mediaStorageDir.getAbsolutePath() + File.separator +
				System.currentTimeMillis() + "." + extension;
		return Uri.fromFile(new File(outputFile));
	}

	private static Intent createChooser(String title, Intent... intents) {
		Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
		chooser.putExtra(Intent.EXTRA_TITLE, title);
		return chooser;
	}

	private static Intent createGetContentIntent(String type) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType(type);
		return intent;
	}

	private static Intent createImageCaptureIntent(Uri outputFileUri) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		return intent;
	}

	private static Intent createVideoCaptureIntent(Uri outputFileUri, 
		int quality, int durationLimit, int sizeLimit)
	{
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, quality);

		// Zero or negative limits are left out, so the capture app keeps its own default.
		if ( durationLimit > 0 )
			intent.putExtra ( MediaStore.EXTRA_DURATION_LIMIT, durationLimit );

		if ( sizeLimit > 0 )
			intent.putExtra ( MediaStore.EXTRA_SIZE_LIMIT, sizeLimit );

		return intent;
	}	
}
