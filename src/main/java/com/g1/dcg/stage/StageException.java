package com.g1.dcg.stage;

/**
 * A stage is unknown or failed.
 */
public class StageException extends Exception {
    public StageException(String message) {
        super(message);
    }

    public StageException(String message, Throwable cause) {
        super(message, cause);
    }
}
