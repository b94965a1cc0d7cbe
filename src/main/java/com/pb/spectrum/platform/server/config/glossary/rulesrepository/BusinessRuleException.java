package com.pb.spectrum.platform.server.config.glossary.rulesrepository;

/**
 * A business rule request was refused; the status is the HTTP status to answer with.
 */
public class BusinessRuleException extends Exception {
    private final int status;

    public BusinessRuleException(int status, String message) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
