package com.zenberix.scanditsdk.internal;

import com.zenberix.scanditsdk.interfaces.BelritraSDK.Symbology;

/**
 * A wrapper for requests to enable/disable codes of a certain type.
 * */
final class SymbologyRequest {

    final EngineThread engine;
    final Symbology symbology;
    final boolean enabled;

	/**
	 * Carries one enable or disable change for a single symbology. It is applied on the engine
	 * thread through message 15.
	 */
	SymbologyRequest(EngineThread engine, Symbology symbology, boolean enable) {
	    this.engine = engine;
		this.symbology = symbology;
		this.enabled = enable;
	}
}
