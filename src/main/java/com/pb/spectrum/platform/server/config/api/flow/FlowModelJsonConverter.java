package com.pb.spectrum.platform.server.config.api.flow;

/**
 * Converts a flow model into its stored form.
 *
 * @param <M> the model
 * @param <V> the stored form
 */
public interface FlowModelJsonConverter<M, V> {

    V convert(M model);
}
