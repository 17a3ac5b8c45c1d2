/*
 * Unpacks an Integer callback id and a String of request parameters from a JavaScript call, passes
 * them to sessionCall, and returns null.
 */
package com.localytics.android;

class SessionCallFunction extends JavaScriptFunction
{
	final LocalyticsSession session;

	SessionCallFunction(LocalyticsSession session)
	{
		this.session = session;
	}

	@Override
	Object call(Object[] args)
	{
		final int callback = (Integer) args[0];
		final String requestParameters = (String) args[1];
		session.sessionCall(callback, requestParameters);
		return null;
	}
}
