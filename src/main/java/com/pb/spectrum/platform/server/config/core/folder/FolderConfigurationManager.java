package com.pb.spectrum.platform.server.config.core.folder;

import com.pb.spectrum.platform.server.config.api.folder.Folder;

import java.util.List;

/**
 * Keeps the folder tree. A request that can't be done is refused with an IllegalArgumentException
 * that says why.
 */
public interface FolderConfigurationManager {

    /**
     * @param path the folder names from the root down
     * @return the folder, or null when there is none at that path
     */
    Folder findFolderByPath(List<String> path);

    /**
     * Creates each folder along the path that does not exist yet.
     */
    void addFolders(List<String> path);

    List<Folder> getRootFolders();

    /**
     * @param parentId the new parent, or null to move the folder to the root
     */
    void moveFolder(String id, String parentId);

    void renameFolder(String id, String name);

    /**
     * Deletes the folder with all it holds.
     */
    void deleteFolder(String id);
}
