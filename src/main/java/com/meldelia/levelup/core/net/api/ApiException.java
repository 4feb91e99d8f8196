package com.meldelia.levelup.core.net.api;

import com.meldelia.levelup.core.model.Error;
import com.meldelia.levelup.core.net.ResponseStatus;

import d.a.s;

import g.m;

import java.util.Collections;
import java.util.List;

import okhttp3.r;

/**
 * An exception thrown when an API call goes wrong.
 */
public final class ApiException extends Exception {

    private final List<Error> errors;

    private final ResponseStatus apiError;

    private ApiException(Throwable throwable) {
        this(throwable, null, (List) s.a);
    }

    public ApiException(Throwable throwable,
                        m<?> response,
                        List<Error> errorList) {
        super(throwable);
        this.response = response;
        // errorList must not be null, because Collections.unmodifiableList throws on null. This is
        // a read-only view, not a copy, so later changes to errorList still show through.
        List<Error> unmodifiableList = Collections.unmodifiableList(errorList);
        this.errors = unmodifiableList;
        // apiError stays null when no response is given. Otherwise it is built from the response
        // and its Server header.
        ResponseStatus apiErr = null;
        if (response != null) {
            apiErr = fromResponse(response);
        }
        apiError = apiErr;
    }

    public ApiException(String detailMessage,
                        m<?> response,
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

    private static ResponseStatus fromResponse(m<?> response) {
        String server;
        r headers = response.b();
        if (headers != null) {
            // A missing Server header and an empty Server list both leave server null.
            List<String> SHeaders = headers.b("Server");
            if (SHeaders != null) {
                if (SHeaders != null && SHeaders.isEmpty()) {
                    SHeaders = null;
                }

                server = SHeaders != null ? d.a.g_2.c(SHeaders) : null;
            } else {
                server = null;
            }
        } else {
            server = null;
        }

        ResponseStatus apiError = ResponseStatus.of(response.a(), server);
        return apiError;
    }

    public static final Companion Companion = new Companion();
    private final m<?> response;

    /**
     * A new value here makes instances serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = -1654338994810604429L;

    public static final class Companion {

        private Companion() {
        }
    }
}
