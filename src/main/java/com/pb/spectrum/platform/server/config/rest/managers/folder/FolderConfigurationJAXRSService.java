/*
 * Exposes folder maintenance over REST under /folders: create, list, move, rename and delete. Each
 * handler that takes a path turns the raw segment into a list of names with
 * FolderConfigurationUtils, resolves that list to a Folder through the injected
 * FolderConfigurationManager, and then acts on that folder or its ID. Validation problems are
 * thrown as WebApplicationException with a plain-text 400 or 409 response. Every handler except
 * the root listing wraps any other exception into a plain-text 500 that carries the original
 * message.
 */
package com.pb.spectrum.platform.server.config.rest.managers.folder;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.platform.server.config.api.folder.Folder;
import com.pb.spectrum.platform.server.config.core.folder.FolderConfigurationManager;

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
import javax.ws.rs.core.Response.Status;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/folders")
@Manager
public class FolderConfigurationJAXRSService {

    private static final Logger log = LoggerFactory.getLogger(FolderConfigurationJAXRSService.class);

    /**
     * Set only through the setter below, and every handler dereferences it, so it must be injected
     * before any request is served.
     */
    private FolderConfigurationManager folderConfigurationManager;

    /**
     * Created directly rather than injected, so it needs no wiring; every handler that takes a
     * path uses it for parsing or root-path checks.
     */
    private FolderConfigurationUtils folderConfigurationUtils = new FolderConfigurationUtils();

    public void setFolderConfigurationManager(FolderConfigurationManager folderConfigurationMgr) {
        this.folderConfigurationManager = folderConfigurationMgr;
    }

    /**
     * Answers 409 Conflict if the path already resolves to a folder. An empty path skips both the
     * lookup and the creation and still returns 200 OK. Example: if "a" already exists, the
     * response is 409 with the body "Folder a already exists".
     */
    @POST
    @Path("/{folderPath}")
    public Response addFolder(@PathParam("folderPath") String folderPath) {
        try {
            // Check if the folder already exists.

            if (!StringUtils.isEmpty(folderPath)) {

                // A template variable such as {folderPath} matches a single URI segment, so the
                // whole folder path arrives as one segment and parseFolderPath produces the name
                // list the manager looks up.
                List<String> parts = folderConfigurationUtils.parseFolderPath(folderPath);
                Folder folder = folderConfigurationManager.findFolderByPath(parts);
                if (folder != null) {
                    throw new WebApplicationException(
                            "Folder " + folderPath + " already exists", Response.status(Status.CONFLICT)
                                    .entity("Folder " + folderPath + " already exists").type(MediaType.TEXT_PLAIN).build());
                }
                folderConfigurationManager.addFolders(parts);
            }

            return Response.ok().build();
        } catch (WebApplicationException wae) {
            // This clause must come first: WebApplicationException is a RuntimeException, so
            // without it the generic catch below would turn the intended 409 into a 500.
            throw wae;
        } catch (Exception e) {
            // Any other failure, from parsing or from the manager, becomes a 500 whose plain-text
            // body is the exception message, which may be null.
            throw new WebApplicationException(
                    e, Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * Has no try block, so a manager failure here reaches the JAX-RS runtime unwrapped.
     */
    @GET
    @Path("/")
    @Produces(MediaType.APPLICATION_JSON)
    public List<Folder> getFolderContents() {
        return folderConfigurationManager.getRootFolders();
    }

    @GET
    @Path("/{folderPath}")
    @Produces(MediaType.APPLICATION_JSON)
    public List<Folder> getFolderContents(@PathParam("folderPath") String folderPath) {
        try {
            // An empty path and a path the utils class treats as the root both return the same
            // top-level listing as GET /folders.
            if (StringUtils.isEmpty(folderPath) || folderConfigurationUtils.isRootFolderPath(folderPath)) {
                // List root folders.
                return folderConfigurationManager.getRootFolders();
            } else {

                List<String> parts = folderConfigurationUtils.parseFolderPath(folderPath);

                Folder folder = folderConfigurationManager.findFolderByPath(parts);

                // A path that parses but resolves to no folder is reported as 400 Bad Request, not
                // 404.
                if (folder == null) {
                    throw new WebApplicationException(
                            "Folder " + folderPath + " does not exist.", Response.status(Status.BAD_REQUEST)
                                    .entity("Folder " + folderPath + " does not exist.").type(MediaType.TEXT_PLAIN).build());
                }

                return folder.getItems();
            }
        } catch (WebApplicationException wae) {
            throw wae;
        } catch (Exception e) {
            throw new WebApplicationException(
                    e, Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * Shares POST with addFolder without clashing, because this template has two segments and
     * addFolder's has one. For example, /folders/a/b moves folder a under folder b.
     */
    @POST
    @Path("/{sourceFolderPath}/{targetFolderPath}")
    public Response moveFolder(
            @PathParam("sourceFolderPath") String sourceFolderPath, @PathParam("targetFolderPath") String targetFolderPath) {
        try {
            if (StringUtils.isEmpty(sourceFolderPath) || StringUtils.isEmpty(targetFolderPath)) {
                throw new WebApplicationException(
                        "Source and target folder cannot be empty.",
                        Response.status(Status.BAD_REQUEST).entity("Source and target folder cannot be empty")
                                .type(MediaType.TEXT_PLAIN).build());
            }

            List<String> srcParts = folderConfigurationUtils.parseFolderPath(sourceFolderPath);

            Folder sourceFolder = folderConfigurationManager.findFolderByPath(srcParts);

            if (sourceFolder == null) {
                throw new WebApplicationException(
                        "Cannot find source folder " + sourceFolderPath, Response.status(Status.BAD_REQUEST)
                                .entity("Cannot find source folder " + sourceFolderPath).type(MediaType.TEXT_PLAIN)
                                .build());
            }
            // Stays null when the target names the root, and that null is passed to moveFolder as
            // the parent ID.
            String parentId = null;
            if (!folderConfigurationUtils.isRootFolderPath(targetFolderPath)) {
                List<String> destParts = folderConfigurationUtils.parseFolderPath(targetFolderPath);

                Folder targetFolder = folderConfigurationManager.findFolderByPath(destParts);

                if (targetFolder == null) {
                    throw new WebApplicationException(
                            "Cannot find target folder " + targetFolderPath, Response.status(Status.BAD_REQUEST)
                                    .entity("Cannot find target folder " + targetFolderPath).type(MediaType.TEXT_PLAIN)
                                    .build());
                }
                parentId = targetFolder.getID();
            }
            // Reached only after both lookups succeed, so a missing source or target never gets
            // here.
            folderConfigurationManager.moveFolder(sourceFolder.getID(), parentId);

            return Response.ok().build();
        } catch (WebApplicationException wae) {
            throw wae;
        } catch (Exception e) {
            throw new WebApplicationException(
                    e, Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * The new name is the request body, read as plain text, and is passed on unchecked. Whether an
     * empty or duplicate name is accepted is left to the manager, and a rejection from it surfaces
     * as a 500.
     */
    @PUT
    @Path("/{folderPath}")
    @Consumes(MediaType.TEXT_PLAIN)
    public Response renameFolder(@PathParam("folderPath") String folderPath, String newName) {
        try {
            if (StringUtils.isEmpty(folderPath)) {
                throw new WebApplicationException(
                        "Folder name is empty.", Response.status(Status.BAD_REQUEST).entity("Folder name is empty.")
                                .type(MediaType.TEXT_PLAIN).build());
            }

            List<String> parts = folderConfigurationUtils.parseFolderPath(folderPath);

            Folder folder = folderConfigurationManager.findFolderByPath(parts);

            if (folder == null) {
                throw new WebApplicationException(
                        "Folder " + folderPath + " does not exist.", Response.status(Status.BAD_REQUEST)
                                .entity("Folder " + folderPath + " does not exist.").type(MediaType.TEXT_PLAIN).build());
            }

            folderConfigurationManager.renameFolder(folder.getID(), newName);

            return Response.ok().build();
        } catch (WebApplicationException wae) {
            throw wae;
        } catch (Exception e) {
            throw new WebApplicationException(
                    e, Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * The same deleteFolder call is made whatever the recursive flag says; the flag only decides
     * whether a folder that has items may be deleted at all.
     */
    @DELETE
    @Path("/{folderPath}/{recursive}")
    public Response deleteFolder(@PathParam("folderPath") String folderPath, @PathParam("recursive") boolean recursive) {
        try {
            if (StringUtils.isEmpty(folderPath)) {
                throw new WebApplicationException(
                        "Folder name is empty.", Response.status(Status.BAD_REQUEST).entity("Folder name is empty.")
                                .type(MediaType.TEXT_PLAIN).build());
            }

            List<String> parts = folderConfigurationUtils.parseFolderPath(folderPath);

            Folder folder = folderConfigurationManager.findFolderByPath(parts);

            if (folder == null) {
                throw new WebApplicationException(
                        "Folder " + folderPath + " does not exist.", Response.status(Status.BAD_REQUEST)
                                .entity("Folder " + folderPath + " does not exist.").type(MediaType.TEXT_PLAIN).build());
            }

            // A null or empty item list counts as empty, so only a folder with at least one item
            // is refused. Example: DELETE /folders/a/false on a folder holding one item gets a
            // 400, while /folders/a/true goes on to delete it.
            if (!recursive && folder.getItems() != null && !folder.getItems().isEmpty()) {
                throw new WebApplicationException(
                        "Cannot delete non-empty folder [" + folderPath + "].", Response.status(Status.BAD_REQUEST)
                                .entity("Cannot delete non-empty folder [" + folderPath + "].").type(MediaType.TEXT_PLAIN)
                                .build());
            }

            folderConfigurationManager.deleteFolder(folder.getID());

            return Response.ok().build();
        } catch (WebApplicationException wae) {
            throw wae;
        } catch (Exception e) {
            throw new WebApplicationException(
                    e, Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }
}
