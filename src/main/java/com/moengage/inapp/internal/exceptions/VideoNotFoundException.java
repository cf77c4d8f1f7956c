package com.moengage.inapp.internal.exceptions;

public class VideoNotFoundException extends Exception {
    public VideoNotFoundException(String message) {
        super(message);
    }
}
