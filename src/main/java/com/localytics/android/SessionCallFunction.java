package com.localytics.android;

class SessionCallFunction extends a
{
	final r session;

	SessionCallFunction(r session)
	{
		this.session = session;
	}

	@Override
	Object a(Object[] args)
	{
		// args must hold an Integer followed by a String; a null args[0] throws on unboxing.
		final int callback = (Integer) args[0];
		final String requestParameters = (String) args[1];
		session.a(callback, requestParameters);
		return null;
	}
}
