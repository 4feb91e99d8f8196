/*
 * Wraps a failed API call as a checked exception that carries a list of errors, the Retrofit
 * response if there is one, and a ResponseStatus built from that response's status code and first
 * Server header. The two public constructors differ only in whether the cause is a throwable or a
 * message. Both keep the error list as a read-only view.
 */
package com.meldelia.levelup.core.net.api;

import com.meldelia.levelup.core.model.Error;
import com.meldelia.levelup.core.net.ResponseStatus;

import retrofit2.Response;

import java.util.Collections;
import java.util.List;

import okhttp3.Headers;

/**
 * An exception thrown when an API call goes wrong.
 */
public final class ApiException extends Exception {

    private final List<Error> errors;

    /**
     * Stays null whenever the exception was built without a response.
     */
    private final ResponseStatus apiError;

    private ApiException(Throwable throwable) {
        this(throwable, null, Collections.<Error>emptyList());
    }

    public ApiException(Throwable throwable,
                        Response<?> response,
                        List<Error> errorList) {
        super(throwable);
        this.response = response;
        // errorList must not be null, because Collections.unmodifiableList throws
        // NullPointerException on null; callers get a read-only view, not a copy.
        List<Error> unmodifiableList = Collections.unmodifiableList(errorList);
        this.errors = unmodifiableList;
        ResponseStatus apiErr = null;
        if (response != null) {
            apiErr = fromResponse(response);
        }
        apiError = apiErr;
    }

    public ApiException(String detailMessage,
                        Response<?> response,
                        List<Error> errorList) {
        super(detailMessage);
        this.response = response;
        List<Error> unmodifiableList = Collections.unmodifiableList(errorList);
        this.errors = unmodifiableList;
        ResponseStatus apiErr = null;
        if (response != null) {
            apiErr = fromResponse(response);
        }
        apiError = apiErr;
    }

    /**
     * Pairs the HTTP status code with the first Server header value, or with null when the headers
     * are absent or hold no Server entry. For example, a 503 response carrying Server values A
     * then B gives ResponseStatus.of(503, "A").
     */
    private static ResponseStatus fromResponse(Response<?> response) {
        String server;
        Headers headers = response.headers();
        if (headers != null) {
            List<String> SHeaders = headers.values("Server");
            if (SHeaders != null) {
                // An empty list is turned into null so that get(0) below never runs on an empty
                // list.
                if (SHeaders != null && SHeaders.isEmpty()) {
                    SHeaders = null;
                }

                server = SHeaders != null ? SHeaders.get(0) : null;
            } else {
                server = null;
            }
        } else {
            server = null;
        }

        ResponseStatus apiError = ResponseStatus.of(response.code(), server);
        return apiError;
    }

    public static final Companion Companion = new Companion();
    private final Response<?> response;

    private static final long serialVersionUID = -1654338994810604429L;

    public static final class Companion {

        private Companion() {
        }
    }
}
