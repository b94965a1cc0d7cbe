/*
 * Serves a GET endpoint that lists the labels of every configured folder, found by walking the
 * folder tree down from the root folders. The folder manager must be set through the setter before
 * the endpoint runs. A recursive helper skips FolderItem entries and merges labels into one sorted
 * set. Any other failure is logged and returned as a 500 response with the message as plain text.
 */
package com.pb.spectrum.platform.server.config.rest.managers.tags;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.platform.server.config.api.folder.Folder;
import com.pb.spectrum.platform.server.config.api.folder.FolderItem;
import com.pb.spectrum.platform.server.config.core.folder.FolderConfigurationManager;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/tags")
@Manager
public class TagConfigurationJAXRSService {
	private static final Logger log = LoggerFactory
			.getLogger(TagConfigurationJAXRSService.class);

	private FolderConfigurationManager folderConfigurationManager;

	public void setFolderConfigurationManager(
			FolderConfigurationManager folderConfigurationMgr) {
		this.folderConfigurationManager = folderConfigurationMgr;
	}
	
	/**
	 * Returns unique list of folder names
	 * 
	 * @return the folder labels, sorted case-insensitively
	 */
	@GET
	@Path("/")
	@Produces(MediaType.APPLICATION_JSON)
	public Set<String> getTagsFromFolders() {
		try {
			return getUniqueFolderNames(folderConfigurationManager
					.getRootFolders());
		} catch (WebApplicationException ex) {
			log.error("Error getting paths", ex);
			// Rethrown unchanged so its own status is kept instead of becoming a 500 in the
			// generic catch below.
			throw ex;
		} catch (Exception ex) {
			log.error("Error getting paths", ex);
			throw new WebApplicationException(ex, Response.serverError()
					.entity(ex.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}

	}

	// Returns a TreeSet of the names of the given folders and all folders nested below them
	private Set<String> getUniqueFolderNames(List<Folder> folders) {
		// Case-insensitive ordering also removes duplicates that differ only in case, so for "Tax"
		// then "tax" only "Tax" is kept.
		Set<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		for (Folder f : folders) {
			// Do not add FolderItems
			if (f instanceof FolderItem) {
				// The walk does not descend into FolderItem entries either.
				continue;
			}
			// Add this folder
			if (f.getLabel() != null) {
				names.add(f.getLabel());
			}
			// Add all nested folders
			names.addAll(getUniqueFolderNames(f.getItems()));
		}
		return names;
	}
}
