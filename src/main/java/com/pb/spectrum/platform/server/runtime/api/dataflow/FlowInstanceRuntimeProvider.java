package com.pb.spectrum.platform.server.runtime.api.dataflow;

/**
 * Changes the state of running flow instances. Each call throws IllegalStateException, with the
 * reason as its message, when the instance's state does not allow the change.
 */
public interface FlowInstanceRuntimeProvider {

    void pause(String flowId, String instanceId);

    void resume(String flowId, String instanceId);

    void cancel(String flowId, String instanceId);
}
