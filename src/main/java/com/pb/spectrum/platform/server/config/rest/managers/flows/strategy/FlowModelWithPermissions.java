/*
 * Wraps a flow model so that permission code can treat it as a Securable, reading its identity and
 * type from the model on each call.
 */
package com.pb.spectrum.platform.server.config.rest.managers.flows.strategy;

import com.pb.spectrum.api.security.Securable;
import com.pb.spectrum.platform.server.common.api.flows.FlowModel;

import java.io.Serializable;

/**
 * A flow model with the signed-in user's permissions on it.
 */
public class FlowModelWithPermissions extends Securable {
    private final FlowModel flowModel;

    public FlowModelWithPermissions(FlowModel flowModel) {
        this.flowModel = flowModel;
    }

    public FlowModel getFlowModel() {
        return flowModel;
    }

    @Override
    public Serializable getIdentifier() {
        return flowModel.getId();
    }

    @Override
    public String getType() {
        // In createNewFlow the model has passed addVersion, so this is the strategy's FlowType
        // name.
        return flowModel.getFlowType();
    }
}
