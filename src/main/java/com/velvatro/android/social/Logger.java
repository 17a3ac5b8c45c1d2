/*
 * Callers can log freely: tags, messages, format arguments and exceptions are all discarded, and
 * isLoggable reports false.
 */
package com.velvatro.android.social;

/**
 * Logging facade whose methods do nothing.
 */
public class Logger {
	
	public static final void log(String tag, String msg){
	}
	
	public static final void logFormatted(String tag, String msg,Object... args){
	}
	
	public static final void logException(Exception e) {
	}
	
	public static boolean isLoggable(){
		return false;
	}

}
