/*
 * A mutable bean with no checks, whose setters store their arguments as given. Both lists start
 * empty, so a model built without the setters still returns lists, but setStages or setFlows can
 * replace them with null or with a list the caller keeps changing.
 */
package com.pb.spectrum.platform.server.common.api.flows;

import java.util.ArrayList;
import java.util.List;

/**
 * A flow: id, the version it was read from, name, type, description, the names of its stages and
 * the names of the flows it runs.
 */
public class FlowModel {
    private String id;
    private String versionId;
    private String name;
    private String flowType;
    private String description;
    /**
     * The getter returns this list by reference, so callers can add stage names straight into this
     * model.
     */
    private List<String> stages = new ArrayList<>();
    /**
     * Holds plain strings; nothing here checks that such flows exist.
     */
    private List<String> flows = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFlowType() {
        return flowType;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getStages() {
        return stages;
    }

    public void setStages(List<String> stages) {
        this.stages = stages;
    }

    public List<String> getFlows() {
        return flows;
    }

    public void setFlows(List<String> flows) {
        this.flows = flows;
    }
}
