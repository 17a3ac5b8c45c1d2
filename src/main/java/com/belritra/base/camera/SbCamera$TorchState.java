package com.belritra.base.camera;

/**
 * Defines the state of the torch
 */
public enum SbCamera$TorchState {
    ON,
    OFF,
    /**
     * Transitional states settle to ON or OFF when the preview starts.
     */
    SWITCHING_ON,
    SWITCHING_OFF
}
