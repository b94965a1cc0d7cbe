package com.pb.spectrum.platform.server.config.rest.managers.flows;

import com.pb.spectrum.platform.server.config.rest.managers.flows.types.FlowType;

/**
 * The outcome of an operation on one flow: its id and type, a status and a message.
 */
public class FlowResponse {
    private final String id;
    private final FlowType type;
    private int status;
    private String message;

    public FlowResponse(FlowIdentifier identifier) {
        this.id = identifier.getId();
        this.type = identifier.getType();
    }

    public String getId() {
        return id;
    }

    public FlowType getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
