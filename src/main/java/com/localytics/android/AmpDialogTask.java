package com.localytics.android;

import android.util.Log;

import java.util.Map;

class AmpDialogTask implements Runnable
{
	final LocalyticsSession session;
	final Map params;
	final Map attributes;

	AmpDialogTask(LocalyticsSession localyticsSession, Map params, Map attributes)
	{
		this.session = localyticsSession;
		this.params = params;
		this.attributes = attributes;
	}

	@Override
	public void run()
	{
		// Does nothing while session.fragmentManager is null.
		if ( session.fragmentManager == null )
		{
			return;
		}
		try
		{
			// Builds and shows the dialog only when no fragment is tagged "amp_dialog"; the same tag
			// is used when adding below.
			if ( session.fragmentManager.findFragmentByTag("amp_dialog") == null )
			{
				AmpDialogFragment.newInstance().setParams(params).setCampaign(session.getCampaign()).setJavaScriptClient(new JavaScriptClient(session.getJavaScriptFunctions(attributes))).show(session.fragmentManager, "amp_dialog");
				session.fragmentManager.executePendingTransactions();
			}
		}
		catch ( Exception e )
		{
			// Any exception is swallowed here and logged only when Constants.IS_LOGGABLE is set.
			if ( Constants.IS_LOGGABLE )
			{
				Log.e("Localytics", "Localytics library threw an uncaught exception", e);
			}
		}

	}
}
