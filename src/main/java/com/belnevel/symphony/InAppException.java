/*
 * Unchecked exception that InAppStore throws for billing service failures.
 */
package com.belnevel.symphony;

@SuppressWarnings("serial")
class InAppException extends RuntimeException {

    public InAppException(String message) {
        super(message);
    }
}
