package com.pb.spectrum.platform.server.config.rest.managers.flows.strategy;

import com.pb.spectrum.platform.server.config.api.versioning.Version;
import com.pb.spectrum.platform.server.config.rest.managers.flows.types.FlowType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The flows of every type, kept in memory and shared by the strategies of all types so that a
 * process flow can run a dataflow.
 */
public class FlowStore {
    /** Flows by flow id. */
    final Map<String, StoredFlow> flows = new ConcurrentHashMap<>();

    /**
     * One flow: its type, its versions (the last is the current one), the exposed version and the
     * user who holds it checked out.
     */
    static class StoredFlow {
        final FlowType type;
        final List<Version> versions = new ArrayList<>();
        String exposedVersionId;
        String holder;

        StoredFlow(FlowType type) {
            this.type = type;
        }

        Version current() {
            return versions.get(versions.size() - 1);
        }
    }
}
