package com.pb.spectrum.platform.server.config.rest.managers.flows.strategy;

/**
 * A flow operation failed because of the request: 404 unknown flow, 409 name taken or wrong
 * state, 423 checked out by another user.
 */
public class FlowManagerStrategyClientException extends FlowManagerStrategyException {
    public FlowManagerStrategyClientException(int statusCode, String message) {
        super(statusCode, message);
    }
}
