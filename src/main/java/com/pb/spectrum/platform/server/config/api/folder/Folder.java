/*
 * A tree node whose items hold child folders, and FolderItem leaves, since FolderItem extends
 * Folder. The list starts empty and the getter hands it out by reference.
 */
package com.pb.spectrum.platform.server.config.api.folder;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder: its id, its label and what it holds.
 */
public class Folder {
    private String id;
    private String label;
    private List<Folder> items = new ArrayList<>();

    /**
     * Fixes the JSON name of this getter's value as "id".
     */
    @JsonProperty("id")
    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<Folder> getItems() {
        return items;
    }

    public void setItems(List<Folder> items) {
        this.items = items;
    }
}
