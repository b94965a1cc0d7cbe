package com.pb.spectrum.platform.server.config.rest.managers.flows.strategy;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.dcg.server.security.AuthenticationException;
import com.g1.dcg.server.security.SecurityHelper;
import com.pb.spectrum.platform.server.common.api.flows.FlowModel;
import com.pb.spectrum.platform.server.common.api.flows.ValidationResults;
import com.pb.spectrum.platform.server.config.api.flow.FlowListDescriptor;
import com.pb.spectrum.platform.server.config.api.flow.FlowModelJsonConverter;
import com.pb.spectrum.platform.server.config.api.stage.StageDescriptor;
import com.pb.spectrum.platform.server.config.api.versioning.Version;
import com.pb.spectrum.platform.server.config.rest.managers.SecurableUtil;
import com.pb.spectrum.platform.server.config.rest.managers.flows.strategy.FlowStore.StoredFlow;
import com.pb.spectrum.platform.server.config.rest.managers.flows.types.FlowType;
import com.pb.spectrum.platform.server.runtime.api.dataflow.FlowInstanceRuntimeProvider;

import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The flows of one type, kept in a store shared with the strategies of the other types. Flows are
 * checked out to the signed-in user; every save adds a version, and the last version is the
 * current one. Models and versions handed out are read anew from the stored JSON.
 */
public class FlowManagerStrategyImpl implements FlowManagerStrategy<FlowModel> {
    private static final int BAD_REQUEST = 400;
    private static final int UNAUTHORIZED = 401;
    private static final int NOT_FOUND = 404;
    private static final int CONFLICT = 409;
    private static final int LOCKED = 423;

    private FlowType flowType;
    private FlowStore flowStore;
    private FlowInstanceRuntimeProvider flowInstanceRuntimeProvider;
    private FlowModelJsonConverter<FlowModel, Version> flowModelJsonConverter;
    private ObjectMapper objectMapper;
    private SecurableUtil securableUtil;
    private List<StageDescriptor> stageDescriptors;

    public void setFlowType(FlowType flowType) {
        this.flowType = flowType;
    }

    public void setFlowStore(FlowStore flowStore) {
        this.flowStore = flowStore;
    }

    public void setFlowInstanceRuntimeProvider(FlowInstanceRuntimeProvider flowInstanceRuntimeProvider) {
        this.flowInstanceRuntimeProvider = flowInstanceRuntimeProvider;
    }

    public void setFlowModelJsonConverter(FlowModelJsonConverter<FlowModel, Version> flowModelJsonConverter) {
        this.flowModelJsonConverter = flowModelJsonConverter;
    }

    public void setObjectMapper(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    public void setSecurableUtil(SecurableUtil securableUtil) {
        this.securableUtil = securableUtil;
    }

    /**
     * @param stageDescriptors the stages that the runtime's catalogue holds
     */
    public void setStageDescriptors(List<StageDescriptor> stageDescriptors) {
        this.stageDescriptors = stageDescriptors;
    }

    @Override
    public void delete(String id) throws FlowManagerStrategyException {
        flow(id);
        flowStore.flows.remove(id);
    }

    @Override
    public Version simpleCheckOut(String id) throws FlowManagerStrategyException {
        return flowModelJsonConverter.convert(model(checkOutFlow(id).current()));
    }

    @Override
    public FlowModel checkOut(String id) throws FlowManagerStrategyException {
        return model(checkOutFlow(id).current());
    }

    /**
     * Creates a flow of this strategy's type (the type argument is not read), checked out to the
     * signed-in user; with a template, its stages and the flows it runs are copied.
     */
    @Override
    public FlowModelWithPermissions createNewFlow(String type, String name, String copyFromID)
            throws FlowManagerStrategyException {
        FlowModel model = new FlowModel();
        if (copyFromID != null) {
            FlowModel template = model(flow(copyFromID).current());
            model.setStages(template.getStages());
            model.setFlows(template.getFlows());
        }
        model.setName(name);
        add(model);
        return withPermissions(model);
    }

    /**
     * @param checkOut whether to check the flow out to the signed-in user
     */
    @Override
    public FlowModelWithPermissions loadFlow(String id, boolean checkOut) throws FlowManagerStrategyException {
        StoredFlow flow = checkOut ? checkOutFlow(id) : unlocked(id);
        return withPermissions(model(flow.current()));
    }

    @Override
    public void checkIn(String id) throws FlowManagerStrategyException {
        unlocked(id).holder = null;
    }

    @Override
    public String getName(String id) throws FlowManagerStrategyException {
        return flow(id).current().getName();
    }

    /**
     * @param withDependencies false: the model as a JSON object; true: a JSON array of the model
     *                         followed by the models of the flows it runs
     */
    @Override
    public String export(String id, boolean withDependencies) throws FlowManagerStrategyException {
        FlowModel model = model(flow(id).current());
        if (!withDependencies) {
            return json(model);
        }
        List<FlowModel> models = new ArrayList<>(List.of(model));
        for (String name : model.getFlows()) {
            StoredFlow run = find(null, name);
            if (run != null) {
                models.add(model(run.current()));
            }
        }
        return json(models);
    }

    @Override
    public Set<String> getConnectedFlows(String flowName) {
        return flowStore.flows.values().stream().map(f -> model(f.current()))
                .filter(m -> m.getFlows().stream().anyMatch(flowName::equalsIgnoreCase))
                .map(FlowModel::getName).collect(Collectors.toCollection(TreeSet::new));
    }

    @Override
    public void pauseFlow(String flowId, String instanceId) throws FlowManagerStrategyException {
        changeInstance(flowId, () -> flowInstanceRuntimeProvider.pause(flowId, instanceId));
    }

    @Override
    public void resumeFlow(String flowId, String instanceId) throws FlowManagerStrategyException {
        changeInstance(flowId, () -> flowInstanceRuntimeProvider.resume(flowId, instanceId));
    }

    @Override
    public void cancelFlow(String flowId, String instanceId) throws FlowManagerStrategyException {
        changeInstance(flowId, () -> flowInstanceRuntimeProvider.cancel(flowId, instanceId));
    }

    @Override
    public List<StageDescriptor> stageDescriptors() {
        return stageDescriptors;
    }

    @Override
    public void checkinAll() throws FlowManagerStrategyException {
        String user = user();
        ofType().filter(f -> Objects.equals(user, f.holder)).forEach(f -> f.holder = null);
    }

    @Override
    public String getFlowID(String flowName) throws FlowManagerStrategyException {
        StoredFlow flow = find(flowType, flowName);
        if (flow == null) {
            throw new FlowManagerStrategyClientException(NOT_FOUND, "No " + flowType + " named " + flowName);
        }
        return flow.current().getFlowId();
    }

    @Override
    public ValidationResults validate(String flowId) throws FlowManagerStrategyException {
        return validate(flow(flowId).current());
    }

    /**
     * @return a message for each stage that the runtime does not hold and each run flow that does
     *         not exist
     */
    @Override
    public ValidationResults validate(Version flowVersion) {
        FlowModel model = model(flowVersion);
        Set<String> stages = stageDescriptors.stream().map(StageDescriptor::getName).collect(Collectors.toSet());
        ValidationResults results = new ValidationResults();
        model.getStages().stream().filter(s -> !stages.contains(s))
                .forEach(s -> results.addMessage("Unknown stage " + s));
        model.getFlows().stream().filter(f -> find(null, f) == null)
                .forEach(f -> results.addMessage("Flow " + f + " does not exist"));
        return results;
    }

    /**
     * With a model id: a new current version of that flow, whose name no other flow of this type
     * holds. With saveAs: a new flow of that name, checked out to the signed-in user.
     */
    @Override
    public void save(FlowModel flowModel, String saveAs) throws FlowManagerStrategyException {
        if (saveAs != null) {
            flowModel.setName(saveAs);
            add(flowModel);
        } else {
            StoredFlow flow = unlocked(flowModel.getId());
            if (flowModel.getName() == null) {
                throw new FlowManagerStrategyClientException(BAD_REQUEST, "A " + flowType + " needs a name");
            }
            checkNameFree(flowModel.getName(), flow);
            addVersion(flow, flowModel);
        }
    }

    @Override
    public boolean nameExist(String name) {
        return find(flowType, name) != null;
    }

    @Override
    public FlowModel loadCurrent(String id) {
        StoredFlow flow = flowStore.flows.get(id);
        return flow == null || flow.type != flowType ? null : model(flow.current());
    }

    /**
     * Validates the version and, when it is valid, makes it the exposed version of its flow.
     */
    @Override
    public ValidationResults expose(String versionId) throws FlowManagerStrategyException {
        for (StoredFlow flow : ofType().collect(Collectors.toList())) {
            for (Version version : flow.versions) {
                if (version.getId().equals(versionId)) {
                    ValidationResults results = validate(version);
                    if (results.isValid()) {
                        flow.exposedVersionId = versionId;
                    }
                    return results;
                }
            }
        }
        throw new FlowManagerStrategyClientException(NOT_FOUND, "No " + flowType + " version " + versionId);
    }

    @Override
    public void unExpose(String flowName) throws FlowManagerStrategyException {
        flow(getFlowID(flowName)).exposedVersionId = null;
    }

    @Override
    public long countAll() {
        return ofType().count();
    }

    /**
     * @param page    from 0
     * @param orderBy "id", "description", else by name
     */
    @Override
    public List<FlowListDescriptor> list(int limit, int page, String search, String orderBy, boolean ascending) {
        Function<FlowListDescriptor, String> key = "id".equalsIgnoreCase(orderBy) ? FlowListDescriptor::getId
                : "description".equalsIgnoreCase(orderBy) ? FlowListDescriptor::getDescription : FlowListDescriptor::getName;
        Comparator<FlowListDescriptor> order = Comparator.comparing(key, Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));
        return ofType().map(f -> model(f.current()))
                .filter(m -> search == null || m.getName().toLowerCase().contains(search.toLowerCase()))
                .map(m -> new FlowListDescriptor(m.getId(), m.getName(), m.getDescription()))
                .sorted(ascending ? order : order.reversed())
                .skip((long) page * limit).limit(limit).collect(Collectors.toList());
    }

    /**
     * Asks the runtime to change an instance of a flow of this type; its refusal answers 409.
     */
    private void changeInstance(String flowId, Runnable change) throws FlowManagerStrategyException {
        flow(flowId);
        try {
            change.run();
        } catch (IllegalStateException e) {
            throw new FlowManagerStrategyClientException(CONFLICT, e.getMessage());
        }
    }

    /**
     * Adds a flow of this type with the model as its first version, checked out to the signed-in user.
     */
    private StoredFlow add(FlowModel model) throws FlowManagerStrategyException {
        checkNameFree(model.getName(), null);
        StoredFlow flow = new StoredFlow(flowType);
        flow.holder = user();
        model.setId(UUID.randomUUID().toString());
        addVersion(flow, model);
        flowStore.flows.put(model.getId(), flow);
        return flow;
    }

    /**
     * @param flow the flow that may keep the name, or null
     * @throws FlowManagerStrategyClientException 409 when another flow of this type holds the name
     */
    private void checkNameFree(String name, StoredFlow flow) throws FlowManagerStrategyException {
        StoredFlow named = find(flowType, name);
        if (named != null && named != flow) {
            throw new FlowManagerStrategyClientException(CONFLICT, flowType + " " + name + " already exists");
        }
    }

    private void addVersion(StoredFlow flow, FlowModel model) {
        model.setFlowType(flowType.name());
        model.setVersionId(UUID.randomUUID().toString());
        flow.versions.add(flowModelJsonConverter.convert(model));
    }

    private StoredFlow checkOutFlow(String id) throws FlowManagerStrategyException {
        StoredFlow flow = unlocked(id);
        flow.holder = user();
        return flow;
    }

    /**
     * @return the flow of this type with that id, unless another user holds it (423)
     */
    private StoredFlow unlocked(String id) throws FlowManagerStrategyException {
        StoredFlow flow = flow(id);
        if (flow.holder != null && !flow.holder.equals(user())) {
            throw new FlowManagerStrategyClientException(LOCKED, flow.current().getName() + " is checked out by " + flow.holder);
        }
        return flow;
    }

    /**
     * @return the flow of this type with that id (404 when there is none)
     */
    private StoredFlow flow(String id) throws FlowManagerStrategyException {
        StoredFlow flow = id == null ? null : flowStore.flows.get(id);
        if (flow == null || flow.type != flowType) {
            throw new FlowManagerStrategyClientException(NOT_FOUND, "No " + flowType + " with id " + id);
        }
        return flow;
    }

    /**
     * @param type the type, or null for any
     * @return the flow of that name ignoring case, or null
     */
    private StoredFlow find(FlowType type, String name) {
        return flowStore.flows.values().stream()
                .filter(f -> (type == null || f.type == type) && f.current().getName().equalsIgnoreCase(name))
                .findFirst().orElse(null);
    }

    private Stream<StoredFlow> ofType() {
        return flowStore.flows.values().stream().filter(f -> f.type == flowType);
    }

    private String user() throws FlowManagerStrategyException {
        try {
            return SecurityHelper.getInstance().getLoggedInUsername();
        } catch (AuthenticationException e) {
            throw new FlowManagerStrategyClientException(UNAUTHORIZED, e.getMessage());
        }
    }

    private FlowModelWithPermissions withPermissions(FlowModel model) {
        FlowModelWithPermissions flow = new FlowModelWithPermissions(model);
        securableUtil.setPermissions(flow);
        return flow;
    }

    private FlowModel model(Version version) {
        try {
            return objectMapper.readValue(version.getContent(), FlowModel.class);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    private String json(Object value) {
        try {
            return objectMapper.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }
}
