/*
 * Forwards confirmed single taps on a TFImageView to its tapHandler, returning the handler's
 * result, or false when none is set.
 */
package com.velvatro.android.image;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SingleTapListener extends GestureDetector.SimpleOnGestureListener
{

	final TFImageView imageView;
	
	SingleTapListener(TFImageView imageView)
	{
		this.imageView = imageView;
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) 
	{
		if ( imageView.tapHandler != null )
		{
			return imageView.tapHandler.onTap();
		}
		return false;
	}
	
}
