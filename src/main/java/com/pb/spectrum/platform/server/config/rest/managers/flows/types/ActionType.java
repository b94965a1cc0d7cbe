package com.pb.spectrum.platform.server.config.rest.managers.flows.types;

/**
 * What can be done to a running flow instance.
 */
public enum ActionType {
    pause, resume, cancel
}
