package com.meldelia.levelup.core.model.factory.json;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.meldelia.levelup.core.annotation.json.RequiredField;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.net.JsonRequestBody;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a model from the platform's JSON with Gson. The model may come wrapped in its root key
 * ({@code {"menu": {...}}}), and so may the nested models that a subclass registers
 * ({@code {"item": {...}}}); either is read bare too. A money amount is a number of cents. A model
 * without a field marked {@link RequiredField} is refused with a {@link JsonParseException}.
 *
 * @param <T> the model.
 */
public class GsonModelFactory<T> {

    private final String rootKey;

    private final Class<T> type;

    private final boolean wrapped;

    private final Gson gson;

    public GsonModelFactory(String rootKey, Class<T> type, boolean wrapped) {
        this(rootKey, type, wrapped, FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
    }

    public GsonModelFactory(String rootKey, Class<T> type, boolean wrapped, FieldNamingPolicy namingPolicy) {
        this.rootKey = rootKey;
        this.type = type;
        this.wrapped = wrapped;
        final Map<Class<?>, String> wrappedTypes = new HashMap<>();
        onRegisterWrappedTypes(wrappedTypes);
        gson = new GsonBuilder()
            .setFieldNamingPolicy(namingPolicy)
            .registerTypeAdapter(MonetaryValue.class, new TypeAdapter<MonetaryValue>() {
                @Override
                public void write(JsonWriter out, MonetaryValue value) throws IOException {
                    if (null == value) {
                        out.nullValue();
                    } else {
                        out.value(value.getAmount());
                    }
                }

                @Override
                public MonetaryValue read(JsonReader in) throws IOException {
                    return new MonetaryValue(in.nextLong());
                }
            })
            .registerTypeAdapterFactory(new TypeAdapterFactory() {
                @Override
                public <M> TypeAdapter<M> create(Gson gson, TypeToken<M> token) {
                    String key = wrappedTypes.get(token.getRawType());
                    List<Field> required = requiredFields(token.getRawType());
                    return null == key && required.isEmpty() ? null
                        : new ModelTypeAdapter<>(gson.getDelegateAdapter(this, token), key, required);
                }
            })
            .create();
    }

    /** Names the nested models that come wrapped, by their keys. */
    protected void onRegisterWrappedTypes(Map<Class<?>, String> wrappedTypes) {
    }

    /** Reads one model. */
    public T from(String json) {
        return gson.fromJson(unwrap(JsonParser.parseString(json), wrapped ? rootKey : null), type);
    }

    /** Reads a JSON array of models. */
    public List<T> fromList(String json) {
        List<T> models = new ArrayList<>();
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            models.add(gson.fromJson(unwrap(element, wrapped ? rootKey : null), type));
        }
        return models;
    }

    /** The model as a request's body, wrapped in its root key when the model is. */
    public JsonRequestBody toRequestSerializer(T model) {
        JsonElement json = gson.toJsonTree(model);
        if (wrapped) {
            JsonObject wrapper = new JsonObject();
            wrapper.add(rootKey, json);
            json = wrapper;
        }
        return new JsonRequestBody(json.getAsJsonObject());
    }

    private static JsonElement unwrap(JsonElement json, String key) {
        return null != key && json.isJsonObject() && json.getAsJsonObject().has(key)
            ? json.getAsJsonObject().get(key) : json;
    }

    private static List<Field> requiredFields(Class<?> type) {
        List<Field> required = new ArrayList<>();
        for (Class<?> current = type; null != current && Object.class != current; current = current.getSuperclass()) {
            for (Field field : current.getDeclaredFields()) {
                if (field.isAnnotationPresent(RequiredField.class) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    required.add(field);
                }
            }
        }
        return required;
    }

    /** Unwraps a model from its key, if it has one, and refuses it when a required field is missing. */
    private static final class ModelTypeAdapter<M> extends TypeAdapter<M> {

        private final TypeAdapter<M> delegate;

        private final String key;

        private final List<Field> required;

        ModelTypeAdapter(TypeAdapter<M> delegate, String key, List<Field> required) {
            this.delegate = delegate;
            this.key = key;
            this.required = required;
        }

        @Override
        public void write(JsonWriter out, M value) throws IOException {
            delegate.write(out, value);
        }

        @Override
        public M read(JsonReader in) throws IOException {
            M model = delegate.fromJsonTree(unwrap(JsonParser.parseReader(in), key));
            for (Field field : required) {
                try {
                    if (null != model && null == field.get(model)) {
                        throw new JsonParseException("Missing " + field.getName());
                    }
                } catch (IllegalAccessException e) {
                    throw new JsonParseException(e);
                }
            }
            return model;
        }
    }
}
