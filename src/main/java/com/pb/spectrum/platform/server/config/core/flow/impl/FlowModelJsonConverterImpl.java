package com.pb.spectrum.platform.server.config.core.flow.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.platform.server.common.api.flows.FlowModel;
import com.pb.spectrum.platform.server.config.api.flow.FlowModelJsonConverter;
import com.pb.spectrum.platform.server.config.api.versioning.EntityType;
import com.pb.spectrum.platform.server.config.api.versioning.Version;

import java.io.UncheckedIOException;

/**
 * Makes the stored version of a flow model: its version id, flow id, name and type, with the whole
 * model as JSON for content.
 */
public class FlowModelJsonConverterImpl implements FlowModelJsonConverter<FlowModel, Version> {
    private ObjectMapper objectMapper;

    public void setObjectMapper(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    /**
     * @return the version; its entity type is the one named by the model's flow type in any case,
     *         or null when none is
     */
    @Override
    public Version convert(FlowModel model) {
        Version version = new Version();
        version.setId(model.getVersionId());
        version.setFlowId(model.getId());
        version.setName(model.getName());
        for (EntityType type : EntityType.values()) {
            if (type.name().equalsIgnoreCase(model.getFlowType())) {
                version.setEntityType(type);
            }
        }
        try {
            version.setContent(objectMapper.writeValueAsString(model));
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
        return version;
    }
}
