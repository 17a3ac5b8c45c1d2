/*
 * Callback run on a confirmed single tap; its result marks the tap handled.
 */
package com.velvatro.android.image;

public abstract class TapHandler 
{
	public abstract boolean onTap();
}
