package com.pb.spectrum.platform.server.config.rest.managers.workflow;

import com.g1.dcg.manager.Manager;
import com.g1.dcg.server.security.UserAccount;
import com.pb.spectrum.api.workflow.common.WorkflowConfigurationException;
import com.pb.spectrum.api.workflow.common.WorkflowConfigurationException.ErrorCode;
import com.pb.spectrum.platform.server.config.workflow.approvalengine.ApprovalFlowConfigurationManager;
import com.pb.spectrum.platform.server.config.workflow.entities.ApprovalFlowEntity;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rest Service to manage approval flow details
 * 
 */
@Path("/approvalFlow")
@Manager
public class ApprovalFlowConfigurationJAXRSService {

	private static final Logger log = LoggerFactory.getLogger(ApprovalFlowConfigurationJAXRSService.class);

	private ApprovalFlowConfigurationManager approvalFlowConfigurationManager;

	/**
	 * Get all roles that have approver capability for a certain entity type
	 * @param entityType The entity type key
	 * @return A list of roles
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("/approverRoles/{entityType}")
	public List<String> getApproverRolesForEntityType(@PathParam("entityType") String entityType) {
		try {
			// Only WorkflowConfigurationException is mapped here; any other exception passes
			// through to the JAX-RS runtime unchanged.
			return approvalFlowConfigurationManager.getApproverRolesForEntityType(entityType);
		} catch (WorkflowConfigurationException e) {
			log.error(e.getMessage());
			Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
			// A missing entity type is reported as 409 Conflict rather than 404, as in
			// getApprovalFlow; updateApprovalFlow maps the same code to 404.
			if (e.getErrorCode() == ErrorCode.NOT_FOUND) {
				status = Response.Status.CONFLICT;
			}
			// Only the status is sent, with no body; getApprovalFlow instead returns the exception
			// message as plain text.
			throw new WebApplicationException(status);
		}
	}
	
	/**
	 * Get all users that have approver capability for a certain entity type
	 * @param entityType The entity type key
	 * @return A list of users
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("/approverUsers/{entityType}")
	public List<UserAccount> getApproverUsersForEntityType(@PathParam("entityType") String entityType) {
		// Unlike the role lookup, nothing is caught here, so whatever the manager throws
		// propagates as is.
		return approvalFlowConfigurationManager.getAllActiveUserDetails(entityType);
	}
	
	/**
	 * Lists all known approval flows
	 * @return A list of approval flows
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public List<ApprovalFlowEntity> listApprovalFlows() {
		return approvalFlowConfigurationManager.listApprovalFlows();
	}
	/**
	 * Get the approval flow for a certain entity type
	 * @param entityType The entity type key
	 * @return The approval flow
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("/{entityType}")
	public ApprovalFlowEntity getApprovalFlow(@PathParam("entityType") String entityType) {
		try {
			return approvalFlowConfigurationManager.getApprovalFlow(entityType);
		} catch (WorkflowConfigurationException e) {
			log.error(e.getMessage());
			Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
			if (e.getErrorCode() == ErrorCode.NOT_FOUND) {
				status = Response.Status.CONFLICT;
			}
			throw new WebApplicationException(e, Response.status(status).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}
	
	/**
	 * Update an approval flow details
	 * @param approvalFlowEntity The approval flow to store
	 */
	@PUT
	@Consumes(MediaType.APPLICATION_JSON)
	public void updateApprovalFlow(ApprovalFlowEntity approvalFlowEntity) {
		try {
			approvalFlowConfigurationManager.updateApprovalFlow(approvalFlowEntity);
		} catch(WorkflowConfigurationException e) {
			log.error(e.getMessage());
			Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
			if (e.getErrorCode() == ErrorCode.NOT_FOUND) {
				// Here NOT_FOUND becomes 404, unlike the getters, which answer 409 for the same
				// code.
				status = Response.Status.NOT_FOUND;
			}
			// The response carries only the status; the message is logged but not returned.
			throw new WebApplicationException(e, Response.status(status).build());
		}
	}
	
	/**
	 * Turns on/off approval flow for a certain entity type
	 * @param entityType The entity type key
	 * @param enabled Whether the approval flow is enabled
	 */
	@PUT
	@Path("/{entityType}/{enabled}")
	public void toggleEnabled(@PathParam("entityType") String entityType, @PathParam("enabled") boolean enabled) {
		approvalFlowConfigurationManager.toggleEnabled(entityType, enabled);
	}

	/**
	 * Setter injection; every endpoint dereferences this field, so it must be set before the
	 * service handles requests.
	 */
	public void setApprovalFlowConfigurationManager(ApprovalFlowConfigurationManager approvalFlowConfigurationManager) {
		this.approvalFlowConfigurationManager = approvalFlowConfigurationManager;
	}
	
}
