// Stands in for the flow runtime that keeps the state of each running flow instance.
package com.pb.spectrum.platform.server.runtime.dataflow.stub;

import com.pb.spectrum.platform.server.runtime.api.dataflow.FlowInstanceRuntimeProvider;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps instance states in memory. An instance not seen before is running; pause comes from
 * running, resume from paused, cancel from running or paused.
 */
public class MemoryFlowInstanceRuntimeProvider implements FlowInstanceRuntimeProvider {
    private static final String RUNNING = "running";
    private static final String PAUSED = "paused";

    /** Instance states by "flowId/instanceId". */
    private final Map<String, String> instances = new ConcurrentHashMap<>();

    @Override
    public void pause(String flowId, String instanceId) {
        change(flowId, instanceId, PAUSED, RUNNING);
    }

    @Override
    public void resume(String flowId, String instanceId) {
        change(flowId, instanceId, RUNNING, PAUSED);
    }

    @Override
    public void cancel(String flowId, String instanceId) {
        change(flowId, instanceId, "cancelled", RUNNING, PAUSED);
    }

    private void change(String flowId, String instanceId, String state, String... from) {
        String key = flowId + "/" + instanceId;
        String current = instances.getOrDefault(key, RUNNING);
        if (!Arrays.asList(from).contains(current)) {
            throw new IllegalStateException("Instance " + instanceId + " is " + current);
        }
        instances.put(key, state);
    }
}
