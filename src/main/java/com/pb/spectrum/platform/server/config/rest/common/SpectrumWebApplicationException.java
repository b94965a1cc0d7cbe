/*
 * Turns a LocalizedErrorInfo into a JAX-RS Response so that throwing the exception answers the
 * request with a JSON error body. The two shorter constructors fix status 500; only the
 * three-argument one takes a status and a cause.
 */
package com.pb.spectrum.platform.server.config.rest.common;

import com.pb.spectrum.platform.server.common.api.LocalizedErrorInfo;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * A failure answered with a {@link LocalizedErrorInfo} as JSON body; 500 unless a status is given.
 */
public class SpectrumWebApplicationException extends WebApplicationException {

    public SpectrumWebApplicationException(String message, String key) {
        // The message is both the exception's message and, paired with the key, part of the body.
        super(message, response(new LocalizedErrorInfo(key, message), Response.Status.INTERNAL_SERVER_ERROR.getStatusCode()));
    }

    public SpectrumWebApplicationException(LocalizedErrorInfo error) {
        super(response(error, Response.Status.INTERNAL_SERVER_ERROR.getStatusCode()));
    }

    public SpectrumWebApplicationException(Exception cause, LocalizedErrorInfo error, int status) {
        super(cause, response(error, status));
    }

    private static Response response(LocalizedErrorInfo error, int status) {
        // The type is set explicitly so the body is written as JSON.
        return Response.status(status).entity(error).type(MediaType.APPLICATION_JSON).build();
    }
}
