/*
 * Keeps a tree of folders in memory, rooted in one list, where each folder's items list holds its
 * children. Lookups walk that tree by label along a path, or by id at any depth; moves, renames
 * and deletes find the live folder by id, check the request, then change the tree in place. Every
 * public method is synchronized on the instance and every folder returned is a deep copy, so
 * callers never hold a live node.
 */
package com.pb.spectrum.platform.server.config.core.folder.impl;

import com.pb.spectrum.platform.server.config.api.folder.Folder;
import com.pb.spectrum.platform.server.config.api.folder.FolderItem;
import com.pb.spectrum.platform.server.config.core.folder.FolderConfigurationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Keeps the folder tree in memory. Folders get a random UUID as their id; every folder handed out
 * is a deep copy.
 */
public class FolderConfigurationManagerImpl implements FolderConfigurationManager {
    private final List<Folder> rootFolders = new ArrayList<>();

    @Override
    public synchronized Folder findFolderByPath(List<String> path) {
        Folder folder = null;
        List<Folder> folders = rootFolders;
        // Descends one level per name, and a missing name at any level returns null; an empty path
        // returns null too, since no folder is found.
        for (String name : path) {
            folder = findByLabel(folders, name);
            if (folder == null) {
                return null;
            }
            folders = folder.getItems();
        }
        return folder == null ? null : copy(folder);
    }

    @Override
    public synchronized void addFolders(List<String> path) {
        List<Folder> folders = rootFolders;
        // With path a, b, c where only a exists: a is reused, b is created under a and c under b.
        for (String name : path) {
            Folder folder = findByLabel(folders, name);
            if (folder == null) {
                folder = new Folder();
                folder.setID(UUID.randomUUID().toString());
                folder.setLabel(name);
                folders.add(folder);
            }
            folders = folder.getItems();
        }
    }

    @Override
    public synchronized List<Folder> getRootFolders() {
        return copy(rootFolders);
    }

    @Override
    public synchronized void moveFolder(String id, String parentId) {
        Folder folder = get(id);
        Folder parent = parentId == null ? null : get(parentId);
        // parent == folder refuses a move into itself; finding parentId among the folder's
        // descendants refuses a move below itself, which would cut the subtree off from the root.
        if (parent == folder || (parent != null && findById(folder.getItems(), parentId) != null)) {
            throw new IllegalArgumentException(
                    "Folder " + folder.getLabel() + " can not be moved into itself or below itself.");
        }
        List<Folder> target = parent == null ? rootFolders : parent.getItems();
        // Checked in the target list before any removal, so a refused move leaves the tree as it
        // was; the folder may keep its name when it already sits in that list.
        checkNameFree(target, folder.getLabel(), folder);
        // Removed from wherever it sits, at any depth, then appended, so it leaves its old place
        // and takes its whole subtree along.
        remove(rootFolders, folder);
        target.add(folder);
    }

    @Override
    public synchronized void renameFolder(String id, String name) {
        Folder folder = get(id);
        // The name is checked only among the folder's siblings; the same name may exist elsewhere
        // in the tree.
        checkNameFree(holder(rootFolders, folder), name, folder);
        folder.setLabel(name);
    }

    @Override
    public synchronized void deleteFolder(String id) {
        // Removing the folder from the list that holds it drops its items with it.
        remove(rootFolders, get(id));
    }

    private Folder get(String id) {
        Folder folder = findById(rootFolders, id);
        if (folder == null) {
            throw new IllegalArgumentException("No folder has the id " + id + ".");
        }
        return folder;
    }

    /**
     * @throws IllegalArgumentException when a folder other than the given one has that name there
     */
    private static void checkNameFree(List<Folder> folders, String name, Folder folder) {
        Folder other = findByLabel(folders, name);
        if (other != null && other != folder) {
            throw new IllegalArgumentException("A folder " + name + " already exists there.");
        }
    }

    /** @return the list that holds the folder: the root folders or its parent's items */
    private static List<Folder> holder(List<Folder> folders, Folder folder) {
        if (folders.contains(folder)) {
            return folders;
        }
        for (Folder child : folders) {
            List<Folder> found = holder(child.getItems(), folder);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Folder findByLabel(List<Folder> folders, String label) {
        for (Folder folder : folders) {
            if (label.equals(folder.getLabel())) {
                return folder;
            }
        }
        return null;
    }

    /** Looks for the folder at any depth below the given ones. */
    private static Folder findById(List<Folder> folders, String id) {
        for (Folder folder : folders) {
            // Depth first: each folder is checked before its items, and the first match in list
            // order wins.
            Folder found = id.equals(folder.getID()) ? folder : findById(folder.getItems(), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean remove(List<Folder> folders, Folder folder) {
        if (folders.remove(folder)) {
            return true;
        }
        for (Folder child : folders) {
            if (remove(child.getItems(), folder)) {
                return true;
            }
        }
        return false;
    }

    private static List<Folder> copy(List<Folder> folders) {
        List<Folder> copies = new ArrayList<>();
        for (Folder folder : folders) {
            copies.add(copy(folder));
        }
        return copies;
    }

    private static Folder copy(Folder folder) {
        // Keeps the FolderItem subclass, so a copy has the same runtime type as the node it
        // copies.
        Folder copy = folder instanceof FolderItem ? new FolderItem() : new Folder();
        copy.setID(folder.getID());
        copy.setLabel(folder.getLabel());
        copy.setItems(copy(folder.getItems()));
        return copy;
    }
}
