package com.pb.spectrum.platform.server.config.glossary.rulesrepository;

import com.pb.spectrum.platform.server.config.glossary.rulesrepository.entities.BusinessRuleEntity;

import java.util.List;

/**
 * Stores business rules by name. Refusals carry their HTTP status: 400 no name, 409 the name
 * exists, 404 no rule has the name.
 */
public interface BusinessRuleManager {

    void createBusinessRule(BusinessRuleEntity businessRule) throws BusinessRuleException;

    void updateBusinessRule(BusinessRuleEntity businessRule) throws BusinessRuleException;

    void deleteBusinessRule(String name) throws BusinessRuleException;

    /**
     * @return the rule, or null when there is none
     */
    BusinessRuleEntity findBusinessRule(String name);

    List<BusinessRuleEntity> findAllBusinessRules();

    List<BusinessRuleEntity> findBusinessRulesWithTag(String tag);

    /**
     * @return each tag of any rule once, sorted
     */
    List<String> findAllRuleTags();
}
