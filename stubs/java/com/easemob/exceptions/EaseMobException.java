package com.easemob.exceptions;

/**
 * Stand-in for the Easemob chat SDK's exception (the SDK is not served): a message with an error
 * code such as -1015 for an account that already exists.
 */
public class EaseMobException extends Exception {

    private final int errorCode;

    public EaseMobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
