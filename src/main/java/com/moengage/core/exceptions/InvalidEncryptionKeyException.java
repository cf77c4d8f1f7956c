package com.moengage.core.exceptions;

/**
 * Storage encryption is on but the instance has no usable encryption key.
 */
public class InvalidEncryptionKeyException extends Exception {
    public InvalidEncryptionKeyException(String message) {
        super(message);
    }
}
