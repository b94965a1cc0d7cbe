package com.pb.spectrum.api.workflow.common;

/**
 * A workflow configuration request failed, for the reason its error code names.
 */
public class WorkflowConfigurationException extends Exception {

    /**
     * Why a request failed.
     */
    public enum ErrorCode {
        NOT_FOUND
    }

    private final ErrorCode errorCode;

    public WorkflowConfigurationException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
