package com.pb.spectrum.platform.server.config.rest.managers.flows;

/**
 * The outcome of deleting one flow: its name, the flows connected to it, and whether it is deleted.
 */
public class FlowDeleteResponse extends FlowResponse {
    private String name;
    private String connectedFlows;
    private boolean delete;

    public FlowDeleteResponse(FlowIdentifier identifier) {
        super(identifier);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConnectedFlows() {
        return connectedFlows;
    }

    public void setConnectedFlows(String connectedFlows) {
        this.connectedFlows = connectedFlows;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
