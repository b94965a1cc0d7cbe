package com.pb.spectrum.platform.server.config.rest.managers.flows.strategy;

/**
 * A flow operation failed; the status code is the HTTP status to answer with.
 */
public class FlowManagerStrategyException extends Exception {
    private final int statusCode;

    public FlowManagerStrategyException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
