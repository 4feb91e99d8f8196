/*
 * Builds one Retrofit instance for the REST API and hands out its interface proxies. The
 * constructor sets up an OkHttp client whose interceptor signs every request from the TokenSource.
 * It then stacks two call adapters so that RxJava 2 Singles and Completables fail with an
 * ApiException rather than Retrofit's HttpException. toApiException does that conversion, reading
 * the platform's error list from a failed answer's body when it can.
 */
package com.meldelia.levelup.core.net.api;

import android.content.Context;

import com.meldelia.levelup.core.model.Error;
import com.meldelia.levelup.core.model.factory.json.ErrorJsonFactory;
import com.meldelia.levelup.core.net.ApiClientConfig;
import com.meldelia.levelup.core.net.DefaultSettings;

import org.json.JSONException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The REST API's client: Retrofit over OkHttp, each request signed by {@link AuthHeaderInterceptor},
 * bodies read and written by the Gson of {@link ApiGsonBuilder}. A failed call fails with an
 * {@link ApiException} that holds the platform's errors.
 */
public final class ApiClient implements BaseApiClient {

    /**
     * Built once in the constructor and shared by every proxy that create returns.
     */
    private final Retrofit retrofit;

    public ApiClient(Context context, TokenSource tokenSource) {
        // Takes the base URL, key, device model and user agent from an ApiClientConfig built over
        // DefaultSettings.
        this(new ApiClientConfig(context, new DefaultSettings()), tokenSource);
    }

    public ApiClient(ApiClientConfig config, TokenSource tokenSource) {
        OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new AuthHeaderInterceptor(config.getApiKey(), config.getDeviceModel(), tokenSource,
                config.getUserAgent()))
            .build();
        // Order matters: Retrofit asks call adapter factories in the order they were added, so the
        // error factory must come before the RxJava 2 one to see each call first and wrap what
        // that one returns.
        retrofit = new Retrofit.Builder()
            .baseUrl(config.getBaseUrl())
            .client(client)
            .addCallAdapterFactory(new ApiErrorCallAdapterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(ApiGsonBuilder.createGson().create()))
            .build();
    }

    @Override
    public <T> T create(Class<T> api) {
        return retrofit.create(api);
    }

    /** The platform's error answer, or the failure, as an ApiException. */
    static ApiException toApiException(Throwable failure) {
        // Returned as is, so a failure is never wrapped twice.
        if (failure instanceof ApiException) {
            return (ApiException) failure;
        }
        if (!(failure instanceof HttpException)) {
            // Network and other non-HTTP failures carry no response and no errors.
            return new ApiException(failure, null, Collections.<Error>emptyList());
        }
        Response<?> response = ((HttpException) failure).response();
        List<Error> errors = Collections.emptyList();
        // try-with-resources closes the error body once read; a missing body makes body.string()
        // throw, which the catch below takes like any unreadable one.
        try (ResponseBody body = response.errorBody()) {
            errors = new ErrorJsonFactory().fromList(body.string());
        } catch (IOException | JSONException | RuntimeException e) {
            // Not an error list: the status alone tells what went wrong.
        }
        // When the body parses to errors, the message is the first one's and all are kept; with
        // none, the HttpException's own message is used.
        return new ApiException(errors.isEmpty() ? failure.getMessage() : errors.get(0).getMessage(), response,
            errors);
    }

    /** Hands each call to the RxJava 2 adapter and turns its failures into ApiExceptions. */
    private static final class ApiErrorCallAdapterFactory extends CallAdapter.Factory {

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // nextCallAdapter skips this factory and finds the next one able to adapt the return
            // type, normally the RxJava 2 adapter.
            @SuppressWarnings("unchecked")
            CallAdapter<Object, Object> delegate =
                (CallAdapter<Object, Object>) retrofit.nextCallAdapter(this, returnType, annotations);
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    return delegate.responseType();
                }

                @Override
                public Object adapt(retrofit2.Call<Object> call) {
                    // The delegate builds the Rx type; only its failures are rewritten here.
                    Object adapted = delegate.adapt(call);
                    if (adapted instanceof Single) {
                        // onErrorResumeNext swaps each failure for the converted one; successes
                        // pass untouched.
                        return ((Single<?>) adapted).onErrorResumeNext(e -> Single.error(toApiException(e)));
                    }
                    if (adapted instanceof Completable) {
                        return ((Completable) adapted).onErrorResumeNext(e -> Completable.error(toApiException(e)));
                    }
                    // Any other type, such as an Observable or a plain Call, comes back as the
                    // delegate made it, its failures not converted.
                    return adapted;
                }
            };
        }
    }
}
