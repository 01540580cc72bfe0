package com.belnevel.mediaapp;

import java.io.Serializable;

/**
 * The engine's answer to the EULA screen; it travels to EulaActivity as an intent extra.
 */
public interface EulaCallback extends Serializable
{
    /**
     * Implementations must be serializable with all their fields, since the callback reaches
     * EulaActivity inside an intent.
     */
    void onEulaAgree();

    void onEulaCancel();
}
