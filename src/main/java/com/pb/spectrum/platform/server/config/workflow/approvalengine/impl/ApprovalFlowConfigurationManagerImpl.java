/*
 * Holds one approval flow per entity type in an in-memory map guarded by this object's monitor.
 * setApprovalFlows seeds the map; reads, updates and listings pass copies in and out, so callers
 * never share the stored entities. Only toggleEnabled changes a stored entity in place. To find
 * approvers, the flow's roles are copied under the lock, then the account store is scanned outside
 * it for enabled accounts that share a role.
 */
package com.pb.spectrum.platform.server.config.workflow.approvalengine.impl;

import com.g1.dcg.server.security.UserAccount;
import com.pb.spectrum.api.workflow.common.WorkflowConfigurationException;
import com.pb.spectrum.api.workflow.common.WorkflowConfigurationException.ErrorCode;
import com.pb.spectrum.platform.server.config.api.account.AccountConfigurationException;
import com.pb.spectrum.platform.server.config.core.account.AccountConfigurationManager;
import com.pb.spectrum.platform.server.config.workflow.approvalengine.ApprovalFlowConfigurationManager;
import com.pb.spectrum.platform.server.config.workflow.entities.ApprovalFlowEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one approval flow per entity type in memory, seeded from the settings. Flows handed out
 * and stored are copies; the approvers are looked up in the account store.
 */
public class ApprovalFlowConfigurationManagerImpl implements ApprovalFlowConfigurationManager {
    /**
     * Keyed by entity type; insertion order is the order listApprovalFlows returns. Every access
     * holds this object's monitor.
     */
    private final Map<String, ApprovalFlowEntity> flows = new LinkedHashMap<>();
    private AccountConfigurationManager accountConfigurationManager;

    public void setAccountConfigurationManager(AccountConfigurationManager accountConfigurationManager) {
        this.accountConfigurationManager = accountConfigurationManager;
    }

    /**
     * @param approvalFlows the flows the store starts with, one per entity type
     */
    public synchronized void setApprovalFlows(List<ApprovalFlowEntity> approvalFlows) {
        // Clearing first makes a second call replace the store. When two entries share an entity
        // type, the later one wins.
        flows.clear();
        for (ApprovalFlowEntity flow : approvalFlows) {
            flows.put(flow.getEntityType(), copy(flow));
        }
    }

    @Override
    public synchronized List<String> getApproverRolesForEntityType(String entityType)
            throws WorkflowConfigurationException {
        // The roles come from a copy, so the caller may change the returned list without touching
        // the store.
        return getApprovalFlow(entityType).getApproverRoles();
    }

    @Override
    public synchronized ApprovalFlowEntity getApprovalFlow(String entityType) throws WorkflowConfigurationException {
        return copy(existing(entityType));
    }

    @Override
    public synchronized void updateApprovalFlow(ApprovalFlowEntity approvalFlow) throws WorkflowConfigurationException {
        // This call only raises NOT_FOUND, so an update can never add a new entity type.
        existing(approvalFlow.getEntityType());
        flows.put(approvalFlow.getEntityType(), copy(approvalFlow));
    }

    /**
     * @return the enabled accounts holding one of the flow's approver roles; none for an unknown
     *         entity type
     */
    @Override
    public List<UserAccount> getAllActiveUserDetails(String entityType) {
        List<String> roles;
        synchronized (this) {
            ApprovalFlowEntity flow = flows.get(entityType);
            // The roles are copied under the lock, so the account scan below needs no lock and
            // sees a fixed role set.
            roles = flow == null ? List.of() : new ArrayList<>(flow.getApproverRoles());
        }
        List<UserAccount> approvers = new ArrayList<>();
        try {
            for (UserAccount account : accountConfigurationManager.getAccounts()) {
                // For example, an account with roles [admin, reviewer] matches flow roles
                // [reviewer]. An account with null roles, or a flow with no roles, yields no
                // match.
                if (account.isEnabled() && account.getRoles() != null
                        && !Collections.disjoint(account.getRoles(), roles)) {
                    approvers.add(account);
                }
            }
        } catch (AccountConfigurationException e) {
            // The interface method declares no checked exception, so the account store's failure
            // is rethrown unchecked.
            throw new IllegalStateException(e.getMessage(), e);
        }
        return approvers;
    }

    @Override
    public synchronized List<ApprovalFlowEntity> listApprovalFlows() {
        List<ApprovalFlowEntity> list = new ArrayList<>();
        for (ApprovalFlowEntity flow : flows.values()) {
            list.add(copy(flow));
        }
        return list;
    }

    /**
     * An unknown entity type changes nothing.
     */
    @Override
    public synchronized void toggleEnabled(String entityType, boolean enabled) {
        ApprovalFlowEntity flow = flows.get(entityType);
        if (flow != null) {
            // Changing the stored entity in place is contained, since it is a copy that the map
            // alone holds.
            flow.setEnabled(enabled);
        }
    }

    private ApprovalFlowEntity existing(String entityType) throws WorkflowConfigurationException {
        ApprovalFlowEntity flow = flows.get(entityType);
        if (flow == null) {
            throw new WorkflowConfigurationException(ErrorCode.NOT_FOUND,
                    "No approval flow for entity type " + entityType + ".");
        }
        return flow;
    }

    private static ApprovalFlowEntity copy(ApprovalFlowEntity flow) {
        ApprovalFlowEntity copy = new ApprovalFlowEntity();
        copy.setEntityType(flow.getEntityType());
        copy.setEnabled(flow.isEnabled());
        // The roles list is copied as well, so it must be non-null; the ArrayList constructor
        // throws NullPointerException otherwise.
        copy.setApproverRoles(new ArrayList<>(flow.getApproverRoles()));
        return copy;
    }
}
