package com.pb.spectrum.platform.server.config.rest.managers.flows.strategy;

import com.pb.spectrum.platform.server.common.api.flows.FlowModel;
import com.pb.spectrum.platform.server.common.validation.ValidationResults;
import com.pb.spectrum.platform.server.config.api.flow.FlowListDescriptor;
import com.pb.spectrum.platform.server.config.api.stage.StageDescriptor;
import com.pb.spectrum.platform.server.config.api.versioning.Version;

import java.util.List;
import java.util.Set;

/**
 * Flow operations for one flow type, with T being the model that checkOut, save and loadCurrent
 * work on. FlowListManagement picks an implementation by FlowType.
 */
public interface FlowManagerStrategy<T extends FlowModel> {

    /**
     * FlowListManagement calls this only for ids whose simpleCheckOut succeeded in the same
     * request.
     */
    void delete(String id) throws FlowManagerStrategyException;

    /**
     * Checks out the flow with the given id without loading a workspace.
     *
     * @param id flow id
     * @return flow version
     * @throws FlowManagerStrategyException flow manager exception
     */
    Version simpleCheckOut(String id) throws FlowManagerStrategyException;

    /**
     * Checks out a workspace for a specific flow with the given id
     *
     * @param id flow id
     * @return current value
     * @throws FlowManagerStrategyException flow manager exception
     */
    T checkOut(String id) throws FlowManagerStrategyException;

    FlowModelWithPermissions createNewFlow(String fileName, String description, String copyFromID) throws FlowManagerStrategyException;

    FlowModelWithPermissions loadFlow(String id, boolean vanilla) throws FlowManagerStrategyException;

    /**
     * Checks in a specific flow with the given id
     *
     * @param id flow id
     * @throws FlowManagerStrategyException flow manager exception
     */
    void checkIn(String id) throws FlowManagerStrategyException;

    /**
     * Get the name of a flow.
     *
     * @param id              Flow ID
     * @return Flow name
     * @throws FlowManagerStrategyException flow manager exception
     */
    String getName(String id) throws FlowManagerStrategyException;

    /**
     * Export a flow
     *
     * @param id                   id of the flow to export
     * @param validateDependencies include dependencies on export
     * @return exported flow
     * @throws FlowManagerStrategyException flow manager exception
     */
    String export(String id, boolean validateDependencies) throws FlowManagerStrategyException;

    /**
     * Takes a flow name, not an id. FlowListManagement joins the result with commas, splits it
     * again, and matches each part against flow names ignoring case.
     */
    Set<String> getConnectedFlows(String flowName) throws FlowManagerStrategyException;

    void pauseFlow(String flowId, String instanceId) throws FlowManagerStrategyException;

    void resumeFlow(String flowId, String instanceId) throws FlowManagerStrategyException;

    void cancelFlow(String flowId, String instanceId) throws FlowManagerStrategyException;

    List<StageDescriptor> stageDescriptors() throws FlowManagerStrategyException;

    void checkinAll() throws FlowManagerStrategyException;

    String getFlowID(String flowName) throws FlowManagerStrategyException;

    ValidationResults validate(String flowId) throws FlowManagerStrategyException;

    /**
     * This overload returns a different ValidationResults type from the imported one, hence the
     * fully qualified name.
     */
    com.pb.spectrum.platform.server.common.api.flows.ValidationResults validate(Version flowVersion)
            throws FlowManagerStrategyException;

    void save(T flowModel, String id) throws FlowManagerStrategyException;

    boolean nameExist(String name) throws FlowManagerStrategyException;

    T loadCurrent(String id);

    com.pb.spectrum.platform.server.common.api.flows.ValidationResults expose(String id)
            throws FlowManagerStrategyException;

    void unExpose(String exposedId) throws FlowManagerStrategyException;

    /**
     * Counts every flow of this type with no search filter. FlowListManagement uses it as the
     * paging total when the list has no search term.
     */
    long countAll() throws FlowManagerStrategyException;

    /**
     * Unlike most methods here, this declares no checked exception, so callers get no
     * FlowManagerStrategyException from it.
     */
    List<FlowListDescriptor> list(int limit, int page, String search, String orderBy, boolean ascending);

}
