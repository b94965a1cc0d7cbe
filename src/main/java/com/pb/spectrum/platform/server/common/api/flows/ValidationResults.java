package com.pb.spectrum.platform.server.common.api.flows;

/**
 * The messages of validating a flow version.
 */
public class ValidationResults extends com.pb.spectrum.platform.server.common.validation.ValidationResults {
}
