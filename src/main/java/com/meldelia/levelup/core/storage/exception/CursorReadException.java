package com.meldelia.levelup.core.storage.exception;

/**
 * A stored row could not be read.
 */
public class CursorReadException extends Exception {

    public CursorReadException(String message, Throwable cause) {
        super(message, cause);
    }
}
