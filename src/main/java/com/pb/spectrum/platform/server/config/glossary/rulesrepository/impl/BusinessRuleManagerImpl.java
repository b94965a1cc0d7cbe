/*
 * Holds business rules in one insertion-ordered map keyed by name, and every public method takes
 * the instance lock. Writes store a copy of the given entity and reads return fresh copies, so
 * callers and the store never share a rule object or its tag list. Update and delete first pass
 * through existing(), which refuses unknown names with 404 before the map is touched.
 */
package com.pb.spectrum.platform.server.config.glossary.rulesrepository.impl;

import com.pb.spectrum.platform.server.config.glossary.rulesrepository.BusinessRuleException;
import com.pb.spectrum.platform.server.config.glossary.rulesrepository.BusinessRuleManager;
import com.pb.spectrum.platform.server.config.glossary.rulesrepository.entities.BusinessRuleEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Keeps the business rules in memory by name, in the order they were created. Rules handed out
 * and stored are copies.
 */
public class BusinessRuleManagerImpl implements BusinessRuleManager {
    /**
     * LinkedHashMap keeps creation order, and putting under a key already present keeps the rule
     * in its old place, so an update does not move a rule to the end.
     */
    private final Map<String, BusinessRuleEntity> rules = new LinkedHashMap<>();

    @Override
    public synchronized void createBusinessRule(BusinessRuleEntity businessRule) throws BusinessRuleException {
        // StringUtils.isBlank treats null, empty and whitespace-only names alike, so a name of "
        // " is refused with 400.
        if (businessRule == null || StringUtils.isBlank(businessRule.getName())) {
            throw new BusinessRuleException(Response.Status.BAD_REQUEST.getStatusCode(), "A business rule needs a name.");
        }
        // Names compare exactly, so "Rule" and "rule" can both exist.
        if (rules.containsKey(businessRule.getName())) {
            throw new BusinessRuleException(Response.Status.CONFLICT.getStatusCode(), "Business rule " + businessRule.getName() + " already exists.");
        }
        rules.put(businessRule.getName(), copy(businessRule));
    }

    @Override
    public synchronized void updateBusinessRule(BusinessRuleEntity businessRule) throws BusinessRuleException {
        // The name is both the lookup and the storage key, so update only replaces a rule of the
        // same name; renaming takes a delete followed by a create.
        existing(businessRule.getName());
        rules.put(businessRule.getName(), copy(businessRule));
    }

    @Override
    public synchronized void deleteBusinessRule(String name) throws BusinessRuleException {
        // Without this check remove would quietly do nothing for an unknown name; the check turns
        // that case into a 404.
        existing(name);
        rules.remove(name);
    }

    @Override
    public synchronized BusinessRuleEntity findBusinessRule(String name) {
        BusinessRuleEntity rule = rules.get(name);
        // A copy, so edits the caller makes to the returned rule do not reach the stored one.
        return rule == null ? null : copy(rule);
    }

    @Override
    public synchronized List<BusinessRuleEntity> findAllBusinessRules() {
        // A null tag matches every rule; calling the other synchronized method while holding the
        // lock works because Java monitors are reentrant.
        return findBusinessRulesWithTag(null);
    }

    /**
     * @param tag the tag the rules carry, or null for every rule
     */
    @Override
    public synchronized List<BusinessRuleEntity> findBusinessRulesWithTag(String tag) {
        List<BusinessRuleEntity> found = new ArrayList<>();
        for (BusinessRuleEntity rule : rules.values()) {
            // contains uses equals, so tags match exactly, case included.
            if (tag == null || rule.getTags().contains(tag)) {
                found.add(copy(rule));
            }
        }
        return found;
    }

    @Override
    public synchronized List<String> findAllRuleTags() {
        // TreeSet drops duplicates and sorts in natural String order, for example tags [b, a] and
        // [a, c] give [a, b, c], with uppercase sorting before lowercase.
        TreeSet<String> tags = new TreeSet<>();
        for (BusinessRuleEntity rule : rules.values()) {
            tags.addAll(rule.getTags());
        }
        return new ArrayList<>(tags);
    }

    /**
     * Shared 404 check; it throws before the caller changes the map, so a refused update or delete
     * leaves the store as it was.
     */
    private void existing(String name) throws BusinessRuleException {
        if (!rules.containsKey(name)) {
            throw new BusinessRuleException(Response.Status.NOT_FOUND.getStatusCode(), "Business rule " + name + " does not exist.");
        }
    }

    private static BusinessRuleEntity copy(BusinessRuleEntity rule) {
        BusinessRuleEntity copy = new BusinessRuleEntity();
        copy.setName(rule.getName());
        copy.setDescription(rule.getDescription());
        // A new list, so later changes to the caller's tag list, or to a returned rule's, never
        // reach the stored rule.
        copy.setTags(new ArrayList<>(rule.getTags()));
        return copy;
    }
}
