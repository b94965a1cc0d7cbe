/*
 * Holds one entity type's approval setting as a plain mutable bean: the type name, an on/off flag
 * and the roles that approve. The role list starts empty, and the getter and setter hand over the
 * list itself without copying it.
 */
package com.pb.spectrum.platform.server.config.workflow.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * The approval flow of one entity type: whether it is on and which roles approve.
 */
public class ApprovalFlowEntity {
    private String entityType;
    private boolean enabled;
    private List<String> approverRoles = new ArrayList<>();

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<String> getApproverRoles() {
        return approverRoles;
    }

    public void setApproverRoles(List<String> approverRoles) {
        this.approverRoles = approverRoles;
    }
}
