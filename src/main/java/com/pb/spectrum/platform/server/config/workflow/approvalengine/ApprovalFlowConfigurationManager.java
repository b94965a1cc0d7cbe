package com.pb.spectrum.platform.server.config.workflow.approvalengine;

import com.g1.dcg.server.security.UserAccount;
import com.pb.spectrum.api.workflow.common.WorkflowConfigurationException;
import com.pb.spectrum.platform.server.config.workflow.entities.ApprovalFlowEntity;

import java.util.List;

/**
 * Keeps one approval flow per entity type. An unknown entity type is refused with NOT_FOUND.
 */
public interface ApprovalFlowConfigurationManager {

    List<String> getApproverRolesForEntityType(String entityType) throws WorkflowConfigurationException;

    ApprovalFlowEntity getApprovalFlow(String entityType) throws WorkflowConfigurationException;

    void updateApprovalFlow(ApprovalFlowEntity approvalFlow) throws WorkflowConfigurationException;

    /**
     * @return the enabled accounts that hold one of the entity type's approver roles
     */
    List<UserAccount> getAllActiveUserDetails(String entityType);

    List<ApprovalFlowEntity> listApprovalFlows();

    void toggleEnabled(String entityType, boolean enabled);
}
