package com.localytics.android;

import android.util.Log;

import java.util.Map;

class AmpDialogTask implements Runnable
{
	final r   session;
	final Map params;
	final Map attributes;

	AmpDialogTask(r localyticsSession, Map params, Map attributes)
	{
		this.session = localyticsSession;
		this.params = params;
		this.attributes = attributes;
	}

	@Override
	public void run()
	{
		// Does nothing while session.h is null.
		if ( session.h == null )
		{
			return;
		}
		try
		{
			// Builds and shows the dialog only when no fragment is tagged "amp_dialog"; the same tag
			// is used when adding below.
			if ( session.h.findFragmentByTag("amp_dialog") == null )
			{
				d.N().a(params).b(session.b()).a(new an(session.a(attributes))).show(session.h, "amp_dialog");
				session.h.executePendingTransactions();
			}
		}
		catch ( Exception e )
		{
			// Any exception is swallowed here and logged only when al.b is set.
			if ( al.b )
			{
				Log.e("Localytics", "Localytics library threw an uncaught exception", e);
			}
		}

	}
}
