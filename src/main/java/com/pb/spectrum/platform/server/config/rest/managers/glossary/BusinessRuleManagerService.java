/*
 * Exposes business-rule storage over REST under /glossary/rulesrepository, forwarding each request
 * to the injected BusinessRuleManager and returning its result as JSON. Only creation maps a
 * BusinessRuleException to the status that the exception carries. In every other case, the failure
 * is returned as a 500 whose entity is a new Exception holding only the original message.
 */
package com.pb.spectrum.platform.server.config.rest.managers.glossary;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.platform.server.config.glossary.rulesrepository.BusinessRuleException;
import com.pb.spectrum.platform.server.config.glossary.rulesrepository.BusinessRuleManager;
import com.pb.spectrum.platform.server.config.glossary.rulesrepository.entities.BusinessRuleEntity;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Manager
@Path("/glossary/rulesrepository")
@Produces(MediaType.APPLICATION_JSON)
public class BusinessRuleManagerService {

    /**
     * Injected through the setter and called directly by each handler, so it must be set before
     * requests are served.
     */
    private BusinessRuleManager businessRuleManager;

    public void setBusinessRuleManager(BusinessRuleManager businessRuleManager) {
        this.businessRuleManager = businessRuleManager;
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    public Response createBusinessRule(BusinessRuleEntity businessRuleEntity) {

        try {
            businessRuleManager.createBusinessRule(businessRuleEntity);
            return Response.ok().build();
        } catch (BusinessRuleException e) {
            // The exception supplies its own HTTP status, so the manager decides whether a failed
            // creation is a client or a server error; the body is its message as plain text.
            throw new WebApplicationException(
                    e, Response.status(e.getStatus()).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        } catch (Exception e) {
            // Returned rather than thrown. Because the cause argument is null, the entity keeps
            // only the original message, not the original exception's type or stack trace.
            return Response.serverError().entity(new Exception(e.getMessage(), null)).build();
        }
    }

    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    public Response updateBusinessRule(BusinessRuleEntity businessRuleEntity) {
        try {
            businessRuleManager.updateBusinessRule(businessRuleEntity);
            return Response.ok().build();
        } catch (Exception e) {
            // A BusinessRuleException thrown during an update is not mapped to its own status
            // here; it ends up as a 500 like any other failure.
            return Response.serverError().entity(new Exception(e.getMessage(), null)).build();
        }
    }

    @DELETE
    @Path("/{ruleName}")
    public Response deleteBusinessRule(@PathParam("ruleName") String ruleName) {
        try {
            businessRuleManager.deleteBusinessRule(ruleName);
            return Response.ok().build();
        } catch (Exception e) {
            return Response.serverError().entity(new Exception(e.getMessage(), null)).build();
        }
    }

    @GET
    @Path("/{ruleName}")
    public Response getBusinessRule(@PathParam("ruleName") String ruleName) {
        try {
            // Whatever findBusinessRule returns, null included, is sent as the 200 entity; this
            // handler adds no not-found check.
            BusinessRuleEntity businessRuleEntity = businessRuleManager.findBusinessRule(ruleName);
            return Response.ok().entity(businessRuleEntity).build();
        } catch (Exception e) {
            return Response.serverError().entity(new Exception(e.getMessage(), null)).build();
        }
    }

    @GET
    public Response getAllBusinessRules() {
        try {
            List<BusinessRuleEntity> businessRuleEntities = businessRuleManager.findAllBusinessRules();
            return Response.ok().entity(businessRuleEntities).build();
        } catch (Exception e) {
            return Response.serverError().entity(new Exception(e.getMessage(), null)).build();
        }
    }

    /**
     * Lives under literal segments, so it can't be confused with "/{ruleName}", which matches only
     * a single segment.
     */
    @GET
    @Path("/businessRule/tag/{tag}")
    public Response getBusinessRulesByTag(@PathParam("tag") String tag) {
        try {
            List<BusinessRuleEntity> businessRuleEntities = businessRuleManager.findBusinessRulesWithTag(tag);
            return Response.ok().entity(businessRuleEntities).build();
        } catch (Exception e) {
            return Response.serverError().entity(new Exception(e.getMessage(), null)).build();
        }
    }

    @GET
    @Path("/businessRules/getAllTags")
    public Response getBusinessRuleTags() {
        try {
            List<String> tags = businessRuleManager.findAllRuleTags();
            return Response.ok().entity(tags).build();
        } catch (Exception e) {
            return Response.serverError().entity(new Exception(e.getMessage(), null)).build();
        }
    }
}
