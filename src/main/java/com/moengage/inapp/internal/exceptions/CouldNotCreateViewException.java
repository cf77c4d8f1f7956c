package com.moengage.inapp.internal.exceptions;

public class CouldNotCreateViewException extends Exception {
    public CouldNotCreateViewException(String message) {
        super(message);
    }
}
