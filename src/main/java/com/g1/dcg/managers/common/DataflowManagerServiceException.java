/*
 * Carries either a message or the wrapped exception that caused the failure.
 */
package com.g1.dcg.managers.common;

/**
 * A dataflow manager operation failed.
 */
public class DataflowManagerServiceException extends Exception {
    public DataflowManagerServiceException(String message) {
        super(message);
    }

    public DataflowManagerServiceException(Exception cause) {
        super(cause);
    }
}
