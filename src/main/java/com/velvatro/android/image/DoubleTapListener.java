package com.velvatro.android.image;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapListener extends GestureDetector.SimpleOnGestureListener
{
	final TFImageView imageView;
	
	DoubleTapListener(TFImageView imageView)
	{
		this.imageView = imageView;
	}
	
	@Override
    public boolean onDoubleTap(MotionEvent e) 
	{
		float matrixValues[] = new float[9];
		imageView.currentMatrix.getValues( matrixValues );
		//	We know scale will be the same for x and y, so just take x
		if ( matrixValues[Matrix.MSCALE_X] < 2.0f )
		{
			//	This is the scale we want after the double tap
			imageView.currentMatrix.setScale( 2.0f, 2.0f );
			// setScale clears any translation, so the 2x zoom is anchored at the top left and not
			// at the tap point.
			imageView.setImageMatrix( imageView.currentMatrix );
		}
		else
		{
			//	already at 2x scaling so zoom out to fit again
			imageView.fitToView();
		}
		return true;
    }
	
}
