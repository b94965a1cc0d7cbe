package com.pb.spectrum.platform.server.config.rest.managers.flows.list;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pb.spectrum.platform.server.config.api.flow.FlowListDescriptor;

import java.io.Serializable;
import java.util.List;

/**
 * Flow list descriptor and page response.
 */
public class FlowListResponse implements Serializable{

    /**
     * In JSON these fields appear as "flows" and "page", not under their field names.
     */
    @JsonProperty("flows")
    private List<FlowListDescriptor> flowListDescriptor;

    @JsonProperty("page")
    private FlowPageResponse flowPageResponse;


    /**
     * This no-argument constructor lets Jackson create the object when reading JSON; both fields
     * start as null.
     */
    public FlowListResponse() {

    }

    /**
     * Creates a response from the given descriptors and page.
     * @param flowListDescriptor List<FlowListDescriptor>. List of flow list descriptors.
     * @param flowPageResponse FlowPageResponse.  Page response.
     */
    public FlowListResponse(List<FlowListDescriptor> flowListDescriptor, FlowPageResponse flowPageResponse) {

        // Both arguments are stored as given, without copying.
        this.flowPageResponse = flowPageResponse;
        this.flowListDescriptor = flowListDescriptor;

    }

    /**
     * Getter for the list of flow descriptors.
     * @return List<FlowListDescriptor>.  List of flow descriptors.
     */
    public List<FlowListDescriptor> getFlowListDescriptor() {
        return flowListDescriptor;
    }

    /**
     * Getter for flow page response.
     * @return FlowPageResponse.  Flow page response.
     */
    public FlowPageResponse getFlowPageResponse() {
        return flowPageResponse;
    }
}
