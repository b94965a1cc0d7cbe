/*
 * Exposes resource connection definitions as JSON endpoints for listing types, describing a type,
 * reading, creating, updating, deleting and testing connections. Storage work goes to the
 * configuration manager, and live connection tests go to the runtime provider. The read endpoints
 * fetch definitions, let the securable helper attach permissions, and then mask any password
 * option before returning. Failures become web exceptions: duplicate names and read-only deletes
 * map to HTTP 409 with a localized key, and other storage errors map to a generic error key. The
 * three collaborators arrive through setters and are used without null checks, so all of them must
 * be set before requests are served.
 */
package com.pb.spectrum.platform.server.config.rest.managers.connection;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.api.metadata.connection.ResourceConnectionType;
import com.pb.spectrum.platform.server.common.api.LocalizedErrorInfo;
import com.pb.spectrum.platform.server.config.api.connection.ResourceConnectionDefinition;
import com.pb.spectrum.platform.server.config.api.connection.ResourceConnectionDescriptor;
import com.pb.spectrum.platform.server.config.api.connection.ResourceConnectionSecurableType;
import com.pb.spectrum.platform.server.config.core.connection.ResourceConnectionConfigurationManager;
import com.pb.spectrum.platform.server.config.core.connection.impl.DuplicateNameException;
import com.pb.spectrum.platform.server.config.core.connection.impl.ReadOnlyResourceConnectionException;
import com.pb.spectrum.platform.server.config.rest.common.SpectrumWebApplicationException;
import com.pb.spectrum.platform.server.config.rest.managers.SecurableUtil;
import com.pb.spectrum.platform.server.runtime.api.connection.ResourceConnectionRuntimeProvider;

import java.util.Collection;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every endpoint path below is relative to this base, so the type listing, for example, is served
 * at /resourceconnections/types.
 */
@Path("/resourceconnections")
@Manager
public class ResourceConnectionJAXRSService {

	private static final Logger log = LoggerFactory.getLogger(ResourceConnectionJAXRSService.class);
	/**
	 * Adds permission information to definitions before the three definition-reading endpoints
	 * return them.
	 */
	private SecurableUtil securableUtil;
	/**
	 * Supplies and stores connection definitions for every endpoint except the two test endpoints.
	 */
	private ResourceConnectionConfigurationManager resourceConnectionConfigurationManager;


	/**
	 * Used only by the test endpoints, which try a live connection instead of reading or writing
	 * stored definitions.
	 */
	private ResourceConnectionRuntimeProvider resourceConnectionRuntimeProvider;

	/**
	 * The container calls this no-argument constructor and then injects the dependencies through
	 * the setters below.
	 */
	public ResourceConnectionJAXRSService() {
	}

	public void setSecurableUtil(SecurableUtil util) {
		this.securableUtil = util;
	}

	public void setResourceConnectionConfigurationManager(ResourceConnectionConfigurationManager resourceConnectionConfigurationManager) {
		this.resourceConnectionConfigurationManager = resourceConnectionConfigurationManager;
	}

	public void setResourceConnectionRuntimeProvider(ResourceConnectionRuntimeProvider resourceConnectionRuntimeProvider) {
		this.resourceConnectionRuntimeProvider = resourceConnectionRuntimeProvider;
	}

	@Path("/types")
	@GET
	@Produces({MediaType.APPLICATION_JSON})
	public Collection<ResourceConnectionSecurableType> listResourceConnectionTypes() {
		// Any exception is logged and rethrown as a web exception that carries its message and the
		// generic connection error key.
		try {
			return resourceConnectionConfigurationManager.getResourceConnectionSecurableTypes();
		} catch (Exception e) {
			log.error("Error get Resource Connections", e);
			throw new SpectrumWebApplicationException(e.getMessage(), "pb.resource.connection.error");
		}
	}

	@Path("/type/description")
	@POST
	@Produces({MediaType.APPLICATION_JSON})
	@Consumes({MediaType.APPLICATION_JSON})
	public ResourceConnectionTypeDescription getResourceConnectionDescription(
			final ResourceConnectionType type) {
		try {
			// The type is read from the JSON request body, which is why this lookup uses POST; the
			// descriptor is wrapped in a description object for the response.
			ResourceConnectionDescriptor connectionRegistration = resourceConnectionConfigurationManager.getResourceConnectionDescriptor(type);
			return new ResourceConnectionTypeDescription(connectionRegistration);
		} catch (Exception e) {
			log.error("Error get Resource Connections", e);
			throw new SpectrumWebApplicationException(e.getMessage(), "pb.resource.connection.error");
		}
	}

	@Path("/connections")
	@GET
	@Produces({MediaType.APPLICATION_JSON})
	public Collection<ResourceConnectionDefinition> listResourceConnections() {
		try {
			List<ResourceConnectionDefinition> items = resourceConnectionConfigurationManager.listResourceConnectionDefinitions();
			// Masking changes the option objects in place, so the list returned is the manager's
			// list with permissions set and password values replaced.
			this.securableUtil.setPermissions(items);
			for (ResourceConnectionDefinition item : items) {
				maskPassword(item);
			}
			return items;
		} catch (Exception e) {
			log.error("Error get Resource Connections", e);
			throw new SpectrumWebApplicationException(e.getMessage(), "pb.resource.connection.error");
		}
	}

	@Path("/connections/{typeName}")
	@GET
	@Produces({MediaType.APPLICATION_JSON})
	public Collection<ResourceConnectionDefinition> listResourceConnectionsForType(@PathParam("typeName") final String typeName) {
		try {
			// Same flow as the full listing, but the manager filters by the type name taken from
			// the path.
			List<ResourceConnectionDefinition> items = resourceConnectionConfigurationManager.listResourceConnectionDefinitionsTypeName(typeName);
			this.securableUtil.setPermissions(items);
			for (ResourceConnectionDefinition item : items) {
				maskPassword(item);
			}
			return items;
		} catch (Exception e) {
			log.error("Error get Resource Connections", e);
			throw new SpectrumWebApplicationException(e.getMessage(), "pb.resource.connection.error");
		}
	}

	@Path("/connection/{name}/{typeName}")
	@GET
	@Produces({MediaType.APPLICATION_JSON})
	public ResourceConnectionDefinition getResourceConnection(@PathParam("name") final String connectionName,
															  @PathParam("typeName") final String connectionTypeName) {
		try {
			// The manager takes the type name first and the connection name second, the reverse of
			// their order in the URL.
			ResourceConnectionDefinition item = resourceConnectionConfigurationManager.getResourceConnectionDefinitionByName(connectionTypeName, connectionName);
			this.securableUtil.setPermissions(item);
			maskPassword(item);
			return item;
		} catch (Exception e) {
			log.error("Error get Resource Connections", e);
			throw new SpectrumWebApplicationException(e.getMessage(), "pb.resource.connection.error");
		}
	}

	/**
	 * Replaces the value of the first option named "password" (any case) with a mask.
	 */
	private void maskPassword(ResourceConnectionDefinition item) {
		// The mask has a fixed length, so a returned definition never reveals how long the real
		// password is.
		String mask = "******************************";
		// A null item is skipped, so a lookup that finds no definition passes null through without
		// failing here.
		if (item != null) {
			List<ResourceConnectionDefinition.OptionValue> options = item.getOptions();
			for (ResourceConnectionDefinition.OptionValue option : options) {
				// The comparison ignores case, so options named "Password" or "PASSWORD" are
				// masked as well.
				if (option.getName().equalsIgnoreCase("password")) {
					option.setValue(mask);
					return;
				}
			}
		}
	}

	@Path("/connections")
	@POST
	@Consumes({MediaType.APPLICATION_JSON})
	public Response createResourceConnection(final ResourceConnectionDefinition connectionDefinition) {
		try {
			// The DuplicateNameException catch comes before the general one, so a name clash
			// returns 409 with the duplicate-name key instead of the generic error.
			resourceConnectionConfigurationManager.createConnectionDefinition(connectionDefinition);
			return Response.ok().build();
		} catch (DuplicateNameException e) {
			log.error("Error Resource Connection", e);
			throw new SpectrumWebApplicationException(e,
					new LocalizedErrorInfo("pb.metadata.connections.validation.failedToSaveDueToDuplicatedName"),
					Response.Status.CONFLICT.getStatusCode());
		} catch (Exception e) {
			log.error("Error create  Resource Connection", e);
			throw new SpectrumWebApplicationException(e.getMessage(), "pb.resource.connection.error");
		}
	}

	@Path("/connection")
	@POST
	@Consumes({MediaType.APPLICATION_JSON})
	public Response updateResourceConnection(final ResourceConnectionDefinition connectionDefinition) {
		try {
			// Update uses the singular /connection path and shares create's duplicate-name
			// handling, so renaming a definition onto an existing name also returns 409.
			resourceConnectionConfigurationManager.updateConnectionDefinition(connectionDefinition);
			return Response.ok().build();
		} catch (DuplicateNameException e) {
			log.error("Error Resource Connection", e);
			throw new SpectrumWebApplicationException(e,
					new LocalizedErrorInfo("pb.metadata.connections.validation.failedToSaveDueToDuplicatedName"),
					Response.Status.CONFLICT.getStatusCode());
		} catch (Exception e) {
			log.error("Error create  Resource Connection", e);
			throw new SpectrumWebApplicationException(e.getMessage(), "pb.resource.connection.error");
		}
	}

	@Path("/connections/{name}/{typeName}")
	@DELETE
	@Consumes({MediaType.APPLICATION_JSON})
	public Response deleteResourceConnection(@PathParam("name") final String connectionName,
											 @PathParam("typeName") final String typeName) {
		try {
			// Here the connection name comes before the type name, unlike the lookup in
			// getResourceConnection.
			resourceConnectionConfigurationManager.deleteConnectionDefinitionTypeName(connectionName, typeName);
			return Response.ok().build();
		} catch (ReadOnlyResourceConnectionException e) {
			log.error("Error Resource Connection", e);
			throw new SpectrumWebApplicationException(e,
					new LocalizedErrorInfo("pb.metadata.connections.validation.failedToDeleteReadOnlyConnection"),
					Response.Status.CONFLICT.getStatusCode());
		} catch (Exception e) {
			log.error("Error create Resource Connection", e);
			throw new SpectrumWebApplicationException(e.getMessage(), "pb.resource.connection.error");
		}
	}

	/**
	 * Test connection when creating or modifying a connection for edition purpose
	 *
	 * @param connectionDefinition the connection definition to test
	 */
	@Path("/test")
	@POST
	@Consumes({MediaType.APPLICATION_JSON})
	public Response testResourceConnection(final ResourceConnectionDefinition connectionDefinition) {
		try {
			// Tests the definition sent in the body, which may not be saved yet, so a form's
			// values can be checked before create or update.
			resourceConnectionRuntimeProvider.testConnection(connectionDefinition);
			return Response.ok().build();
		} catch (Exception e) {
			log.error("Error Test Resource Connection", e);
			// The cause's message is preferred when there is one; for example, a wrapper exception
			// whose cause says "Connection refused" reports "Connection refused". That text
			// becomes the error info, and the status is 404.
			String message = e.getMessage();
			if (e.getCause() != null) message = e.getCause().getMessage();
			throw new SpectrumWebApplicationException(e, new LocalizedErrorInfo(message), Response.Status.NOT_FOUND.getStatusCode());
		}
	}

	/**
	 * Test connection from the connection list
	 *
	 * @param connectionName the name of the stored connection
	 * @param type           the connection type
	 */
	@Path("/test/{name}")
	@POST
	@Consumes({MediaType.APPLICATION_JSON})
	public Response testResourceConnection(@PathParam("name") final String connectionName, final ResourceConnectionType type) {
		try {
			// Tests an already stored connection, found by the name in the path and the type in
			// the body.
			resourceConnectionRuntimeProvider.testConnection(type, connectionName);
			return Response.ok().build();
		} catch (Exception e) {
			// Uses the same cause-first message and 404 status as the other test endpoint, but the
			// failure is not logged before it is rethrown.
			String message = e.getMessage();
			if (e.getCause() != null) message = e.getCause().getMessage();
			throw new SpectrumWebApplicationException(e, new LocalizedErrorInfo(message), Response.Status.NOT_FOUND.getStatusCode());
		}
	}
}
