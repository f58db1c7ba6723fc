/*
 * Thrown when a repeat rule cannot be expanded, e.g. a frequency the app does not handle.
 */
package com.solnevik.calendarpro.exception;

public class AppException extends Exception {

    public AppException(String message) {
        super(message);
    }
}
