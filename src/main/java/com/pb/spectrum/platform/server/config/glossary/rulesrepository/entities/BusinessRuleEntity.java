/*
 * Mutable holder of a rule's name, description and tags; setters store the objects they are given,
 * and getTags hands out the stored list itself.
 */
package com.pb.spectrum.platform.server.config.glossary.rulesrepository.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * A business rule: name, description and tags.
 */
public class BusinessRuleEntity {
    private String name;
    private String description;
    /**
     * Starts as an empty list, so a new rule read without tags can still be searched and copied.
     */
    private List<String> tags = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
