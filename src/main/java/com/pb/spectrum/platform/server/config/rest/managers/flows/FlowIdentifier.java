/*
 * A mutable pair of flow id and flow type; FlowResponse and FlowDeleteResponse copy both values
 * from it when they are built.
 */
package com.pb.spectrum.platform.server.config.rest.managers.flows;

import com.pb.spectrum.platform.server.config.rest.managers.flows.types.FlowType;

/**
 * Names a flow by id and type.
 */
public class FlowIdentifier {
    private String id;
    private FlowType type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public FlowType getType() {
        return type;
    }

    public void setType(FlowType type) {
        this.type = type;
    }
}
