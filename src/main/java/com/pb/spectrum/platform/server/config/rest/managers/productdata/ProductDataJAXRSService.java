/*
 * Exposes product data management over REST under /productdata: listing, deleting and checking
 * registered product data, keeping per-product archive and extraction locations, and uploading
 * data files into a deployment directory. Each endpoint hands its work to the configuration
 * manager, except deletion, which goes through the publisher. All collaborators and the deployment
 * directory come in through setters and must be set before requests arrive. Failures become HTTP
 * statuses: in-use data and denied access give 403, and other exceptions give 500 with their
 * message. A WebApplicationException thrown inside an endpoint is passed on unchanged, so its own
 * status, such as 404, is kept.
 */
package com.pb.spectrum.platform.server.config.rest.managers.productdata;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.platform.server.common.datamanager.ProductDataException;
import com.pb.spectrum.platform.server.common.datamanager.ProductDataMetadata;
import com.pb.spectrum.platform.server.config.api.datamanager.ProductDataConfigurationPublisher;
import com.pb.spectrum.platform.server.config.api.datamanager.ProductDataExtractionLocation;
import com.pb.spectrum.platform.server.config.core.datamanager.ProductDataConfigurationManager;
import com.pb.spectrum.platform.server.config.core.datamanager.ProductDataInUseException;
import com.pb.spectrum.platform.server.config.rest.managers.SecurableUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.access.prepost.PreAuthorize;

@Path("/productdata")
@Manager
public class ProductDataJAXRSService {

	private static final Logger logger = LoggerFactory.getLogger(ProductDataJAXRSService.class);

	private ProductDataConfigurationManager productDataConfigurationManager;
	private ProductDataConfigurationPublisher productDataConfigurationPublisher;
	private SecurableUtil securableUtil;

	/**
	 * Directory that uploaded files are written into; performInstall resolves every upload against
	 * it.
	 */
	private File deployDir;

	public void setProductDataConfigurationManager(ProductDataConfigurationManager productDataConfigurationManager) {
		this.productDataConfigurationManager = productDataConfigurationManager;
	}

	public void setProductDataConfigurationPublisher(ProductDataConfigurationPublisher productDataConfigurationPublisher) {
		this.productDataConfigurationPublisher = productDataConfigurationPublisher;
	}

	public void setSecurableUtil(SecurableUtil securableUtil) {
		this.securableUtil = securableUtil;
	}

	/**
	 * Only warns when the directory is missing, so a wrong path shows up later, when an upload
	 * fails to write and is reported as 500.
	 */
	public void setDeployDir(File deployDir) throws IOException {
		this.deployDir = deployDir;
		if (!deployDir.exists()) {
			logger.warn("Configured deployment directory {} doesn't exist", deployDir.getCanonicalPath());
		}
	}

    /**
     * JSON bean that pairs a product name with its archive path; the no-arg constructor and
     * setters allow it to be built empty and filled field by field.
     */
    static class DataArchiveLocation{
        private String name;
        private String path;

        public DataArchiveLocation() {}

        public DataArchiveLocation(String name, String path) {
            setName(name);
            setPath(path);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    @Path("/")
	@GET
	public List<ProductDataMetadata> listProductData() throws ProductDataException {
		// Copies the manager's collection into a new ArrayList, so the response is always a List
		// whatever collection type the manager returns.
		return new ArrayList<>(productDataConfigurationManager.getRegisteredProductData());
	}

	@Path("{product}/{component}/{qualifier}/{vintage}")
	@DELETE
	public void deleteProductData(@PathParam("product") String product,
                                  @PathParam("component") String component,
                                  @PathParam("qualifier") String qualifier,
                                  @PathParam("vintage") String vintage) 
                                  throws ProductDataException {
		try {
			// The metadata object only serves to derive the id from the four path segments; the
			// same derivation is used by the availability check.
			ProductDataMetadata metadata = new ProductDataMetadata();
			metadata.setProduct(product);
			metadata.setComponent(component);
			metadata.setQualifier(qualifier);
			metadata.setVintage(vintage);
			// Deletion goes through the publisher rather than the manager used by the other
			// endpoints.
			productDataConfigurationPublisher.deleteProductData(metadata.getId());
		} catch (ProductDataInUseException e) {
			// Only the in-use case is mapped (to 403 with its message); any other
			// ProductDataException propagates from the method unmapped.
			throw new WebApplicationException(e.getMessage(), Response.Status.FORBIDDEN);
		}
	}

	/* TODO - this should support something other than a octet-stream so it can be used generically */
	@Path("{filename}")
    @POST
    @Consumes("application/octet-stream")
	public Response installProductData(@PathParam("filename") String filename, InputStream inputStream) {
		// AccessDeniedException is caught before Throwable so a permission failure gives 403;
		// invalid names, I/O errors and anything else give 500 with the exception message.
		try {
	    	performInstall(filename, inputStream);
			return Response.ok().build();
	    } catch (AccessDeniedException e) {
	    	throw new WebApplicationException("Access Denied", Response.Status.FORBIDDEN);
	    } catch (Throwable e) {
	    	throw new WebApplicationException(e.getMessage(), Response.Status.INTERNAL_SERVER_ERROR);
	    }
	}

	// TODO - this method should support XML or JSON output
	@Path("/available/{product}/{component}/{qualifier}/{vintage}")
	@Produces("text/plain")
	@GET
	public Response checkProductDataAvailability(@PathParam("product") String product,
			@PathParam("component") String component,
			@PathParam("qualifier") String qualifier,
			@PathParam("vintage") String vintage) {
		// Uses the same id derivation as deleteProductData and asks the manager whether that id is
		// registered.
		try {
			ProductDataMetadata metadata = new ProductDataMetadata();
			metadata.setProduct(product);
			metadata.setComponent(component);
			metadata.setQualifier(qualifier);
			metadata.setVintage(vintage);
			if (productDataConfigurationManager.isRegistered(metadata.getId())) {
				return Response.ok().build();
			}
			// An unregistered id yields 404 with no body; it is thrown inside the try, so the next
			// catch must rethrow it unchanged or it would be turned into 500.
			throw new WebApplicationException(Response.Status.NOT_FOUND);
		} catch (WebApplicationException e) {
			throw e;
		} catch (Throwable e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.INTERNAL_SERVER_ERROR);
		}
	}



	/* Archive Operations */

	/** Add an archive location for a product, or update the existing value */
	@Path("/archive/{product}")
	@Consumes("text/plain")
	@Produces("text/plain")
	@PUT
	public Response setArchiveLocation(@PathParam("product") String product, String path) {
		try {
			// Adds or replaces the location for this product; the request body is taken as the
			// path text.
			productDataConfigurationManager.registerArchiveLocation(product, path);
			return Response.ok("Archive Location Added").build();
		}catch (WebApplicationException e) {
			throw e;
		} catch (Throwable e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.INTERNAL_SERVER_ERROR);
		}
	}

	/** List all archive locations for 1 or more products */
	@Path("/archive")
	@GET
	public List<DataArchiveLocation> listArchiveLocations() {
		try{
			// Each map entry becomes one bean, key as name and value as path; for example an entry
			// "A" → "/data/a" becomes name "A", path "/data/a".
			return productDataConfigurationManager.listArchiveLocations().entrySet().stream()
					.map(entry -> new DataArchiveLocation(entry.getKey(), entry.getValue()))
					.collect(Collectors.toList());

		}catch (WebApplicationException e) {
			throw e;
		} catch (Throwable e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.INTERNAL_SERVER_ERROR);
		}
	}

	/** Remove an archive location for a product, if one exists */
	@Path("/archive/{product}")
	@Produces("text/plain")
	@DELETE
	public Response deleteArchiveLocation(@PathParam("product") String product) {
		try {
			// Removes the product's archive location, if one exists; the response text is the same
			// in either case.
			productDataConfigurationManager.unregisterArchiveLocation(product);
			return Response.ok("Archive Location Removed").build();
		}catch (WebApplicationException e) {
			throw e;
		} catch (Throwable e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.INTERNAL_SERVER_ERROR);
		}
	}




    /* Extraction Operations */

    /** Add an extraction location for a product, or update the existing value */
    @Path("/extract/{product}")
    @Consumes("text/plain")
    @Produces("text/plain")
    @PUT
    public Response setExtractLocation(@PathParam("product") String product, String path) {
        try {
            // Same pattern as the archive PUT, but stored as an extraction location.
            productDataConfigurationManager.registerExtractionLocation(product, path);
            return Response.ok("Extaction Location Added").build();
        }catch (WebApplicationException e) {
            throw e;
        } catch (Throwable e) {
            throw new WebApplicationException(e.getMessage(), Response.Status.INTERNAL_SERVER_ERROR);
        }
    }

    /** List all extraction locations for 1 or more products */
    @Path("/extract")
    @GET
    public List<ProductDataExtractionLocation> listExtractLocations() {
        try{
            // Returned as the manager's own list of extraction location objects, without
            // conversion.
            return productDataConfigurationManager.listExtractionLocations();
        }catch (WebApplicationException e) {
            throw e;
        } catch (Throwable e) {
            throw new WebApplicationException(e.getMessage(), Response.Status.INTERNAL_SERVER_ERROR);
        }
    }

    /** Remove an extraction location for a product, if one exists */
    @Path("/extract/{product}")
    @Produces("text/plain")
    @DELETE
    public Response deleteExtractLocation(@PathParam("product") String product) {
        try {
            // Removes the product's extraction location, if one exists; the response text is the
            // same in either case.
            productDataConfigurationManager.unregisterExtractionLocation(product);
            return Response.ok("Extraction Location Removed").build();
        }catch (WebApplicationException e) {
            throw e;
        } catch (Throwable e) {
            throw new WebApplicationException(e.getMessage(), Response.Status.INTERNAL_SERVER_ERROR);
        }
    }



    /**
     * Writes the request body into deployDir under the given filename, via a temporary ".lock"
     * sibling, after the caller's CREATE permission check passes.
     */
    @PreAuthorize("hasDefaultPermission('Platform.ProductData', 'CREATE')")
	private void performInstall(String filename, InputStream inputStream) throws IOException {
        // Nothing proxies this self-invoked method, so its annotation's permission is checked here
        if (!securableUtil.hasPermission("CREATE")) {
            throw new AccessDeniedException("Access Denied");
        }

        // Copy into a ".lock" file first so the final name only appears once the copy is complete
        File tempFile = new File(deployDir, filename + ".lock");

        // Reject names that would place the file outside the deployment directory
        if (!deployDir.getCanonicalFile().equals(tempFile.getCanonicalFile().getParentFile())) {
            throw new IOException("Invalid file name");
        }

        // Only the output stream is closed here. If the copy fails, the ".lock" file stays behind
        // and the final name is never created.
        try (FileOutputStream outputStream = new FileOutputStream(tempFile)) {
            IOUtils.copy(inputStream, outputStream);
        }

        // REPLACE_EXISTING lets a new upload overwrite an earlier file of the same name.
        // resolveSibling keeps the target in deployDir.
        Files.move(tempFile.toPath(), tempFile.toPath().resolveSibling(filename), StandardCopyOption.REPLACE_EXISTING);
    }
}
