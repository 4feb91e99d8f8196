package com.example.levelup.whitelabel.app.core.net.api;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.meldelia.levelup.core.util.StringUtil;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.factory.json.WrappedModelTypeAdapter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

/**
 * {@link Gson} builder that supports features supported by the API.
 */
public final class ApiGsonBuilder {
    /**
     * A factory which wraps the adapters of types tagged with a
     * {@link com.meldelia.levelup.core.annotation.json.WrappedModel} annotation in a {@link WrappedModelTypeAdapter}.
     */
    @SuppressWarnings("rawtypes")
    static class WrappedModelAdapterFactory implements TypeAdapterFactory {
        private WrappedModelAdapterFactory() {}

        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Returning null for untagged types lets Gson fall through to its other factories, so
            // only annotated model classes get wrapped.
            com.meldelia.levelup.core.annotation.json.WrappedModel annotation =
                    type.getRawType().getAnnotation(com.meldelia.levelup.core.annotation.json.WrappedModel.class);
            if (annotation == null) {
                return null;
            }
            // An empty annotation value means no explicit key was given, and the key is then
            // derived from the class's simple name.
            String typeKey = annotation.typeKey();
            if (typeKey.isEmpty()) {
                String simpleName = type.getRawType().getSimpleName();
                if (simpleName != null) {
                    typeKey = WrappedModelTypeAdapter.toTypeKey(simpleName);
                } else {
                    typeKey = "";
                }
            }
            // getDelegateAdapter skips this factory, so the inner adapter is the one Gson would
            // use without the wrapping; asking for the type's normal adapter here would come back
            // to this factory.
            TypeAdapter<T> adapter = gson.getDelegateAdapter(this, type);
            return new WrappedModelTypeAdapter<T>(adapter, typeKey);
        }
    }

    /**
     * A type adapter for serializing {@link MonetaryValue}s.
     */
    public static final class MonetaryValueTypeAdapter extends TypeAdapter<MonetaryValue> {
        @Override
        public void write(JsonWriter out, MonetaryValue value) throws IOException {
            if (value != null) {
                // Only the bare amount number is written, with no currency.
                out.value(value.getAmount());
            } else {
                out.nullValue();
            }
        }

        @Override
        public MonetaryValue read(JsonReader in) throws IOException {
            // The null token has to be consumed with nextNull; otherwise the reader stays on it
            // and the next read fails.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            // The amount is read as a long, so the JSON value must be an integral number.
            return new MonetaryValue(in.nextLong());
        }

    }

    /**
     * A type adapter for serializing a {@link android.net.Uri}.
     */
    @SuppressWarnings("unused")
    public static final class UriTypeAdapter extends TypeAdapter<Uri> {
        @Override
        public void write(JsonWriter out, Uri value) throws IOException {
            if (value != null) {
                out.value(value.toString());
            } else {
                out.nullValue();
            }
        }

        @Override
        public Uri read(JsonReader in) throws IOException {
            if (in.peek() != JsonToken.NULL) {
                return Uri.parse(in.nextString());
            }
            in.nextNull();
            return null;
        }
    }

    /**
     * A {@link TypeAdapterFactory} that reads and writes enums by their lowercase names.
     */
    public static final class LowercaseEnumTypeAdapterFactory implements TypeAdapterFactory {

        @SuppressWarnings("unchecked")
        @Override
        public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            final Class<? super T> rawType = type.getRawType();
            if (!rawType.isEnum()) {
                return null;
            }

            // The lookup table is built once per enum type, when the adapter is created, so each
            // read is a map lookup rather than a scan of the constants.
            final Map<String, T> stringToConstant = new HashMap<String, T>();
            for (Object constant : rawType.getEnumConstants()) {
                // Keys come from toString rather than name(), so an enum that overrides toString
                // is matched by that text. If two constants lowercase to the same string, the
                // later one replaces the earlier.
                stringToConstant.put(lowercaseEnumName(constant), (T) constant);
            }

            return new TypeAdapter<T>() {
                @Override
                public final void write(JsonWriter out, T value) throws IOException {
                    if (value == null) {
                        out.nullValue();
                    } else {
                        out.value(lowercaseEnumName(value));
                    }
                }

                @Override
                public final T read(JsonReader reader) throws IOException {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        return null;
                    } else {
                        // The input is not lowercased before the lookup, so "FOO_BAR" or any
                        // unknown string reads as null instead of throwing.
                        return stringToConstant.get(reader.nextString());
                    }
                }
            };
        }

        /**
         * Returns the lowercase name of the specified enum.  Enums like {@code FOO_BAR} will be returned as {@code foo_bar}.
         *
         * @param o an enum of any type.
         * @return the lowercase name of {@code o}.
         */
        private static String lowercaseEnumName(Object o) {
            // Locale.US keeps the result independent of the device locale, so "I" becomes "i" even
            // under a Turkish locale.
            return o.toString().toLowerCase(Locale.US);
        }
    }

    /**
     * A factory which creates {@link RequiredFieldTypeAdapter}s for levelup models.
     */
    public static class RequiredFieldTypeAdapterFactory implements TypeAdapterFactory {

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // The test is on the class name prefix, so every type in that package tree gets the
            // required-field check, and all other types are left to other factories.
            if (!type.getRawType().getName().startsWith("com.meldelia.levelup")) {
                // This adapter only applies to levelup models.
                return null;
            }

            @SuppressWarnings("unchecked")
            TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);

            return new RequiredFieldTypeAdapter<T>(delegate, type);
        }
    }

    /**
     * A type adapter that enforces required fields on a per-model basis.
     *
     * @param <T> the type which this adapter is deserializing
     */
    static final class RequiredFieldTypeAdapter<T> extends TypeAdapter<T> {
        private final HashSet<String> requiredFieldNames = new HashSet<String>();
        private final TypeAdapter<T> delegate;

        /**
         * Constructs a new adapter for the specified delegate and {@link TypeToken}.
         *
         * @param delegate the value to delegate to if the value is not malformed
         * @param type the type which this adapter is deserializing
         */
        RequiredFieldTypeAdapter(TypeAdapter<T> delegate, TypeToken<T> type) {
            this.delegate = delegate;

            // If the field is non-static, final and non-transient, and it is tagged with the
            // required-field annotation, we enforce the value is non-null when deserializing the model.
            for (Field field : type.getRawType().getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers)
                        || (!Modifier.isFinal(modifiers))
                        || Modifier.isTransient(modifiers)) {
                    continue;
                }

                if (field.isAnnotationPresent(com.meldelia.levelup.core.annotation.json.RequiredField.class)) {
                    requiredFieldNames.add(field.getName());
                }
            }
        }

        @Override
        public final T read(JsonReader in) throws IOException {
            // The delegate parses the whole object first, so a missing required field is reported
            // after the model is built, not while streaming.
            T model = delegate.read(in);

            // A JSON null for the whole model is passed through, because the required-field rules
            // apply only to objects that are present.
            if (model == null) {
                return null;
            }

            Class<?> modelClass = model.getClass();

            try {
                for (String fieldName : requiredFieldNames) {
                    Field field;
                    try {
                        field = modelClass.getDeclaredField(fieldName);
                    } catch (NoSuchFieldException e) {
                        /*
                         * The set of required field names is constructed exclusively by looking
                         * at declared fields for a specific type, so if reflection fails, we have
                         * an unexpected reflection exception.
                         */
                        throw new RuntimeException("Unexpected reflection exception", e);
                    }

                    try {
                        field.setAccessible(true);
                        if (field.get(model) == null) {
                            // An IOException is the checked failure Gson readers already throw, so
                            // callers handle a null required field like any other read failure.
                            throw new IOException(StringUtil.format("Field %s cannot be null", fieldName));
                        }
                    } finally {
                        try {
                            // This runs in the finally block, so the access flag is reset even
                            // when the null check throws.
                            field.setAccessible(false);
                        } catch (SecurityException ignored) {
                                /* Caused by accessibility restrictions */
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                /*
                 * The field was made accessible, so access should always succeed for fields
                 * known at constructor time.
                 */
                throw new RuntimeException("Unexpected reflection exception", e);
            } catch (IllegalArgumentException e) {
                /*
                 * The model should always be the correct type given the type adapter
                 * factory requirements.
                 */
                throw new RuntimeException("Unexpected reflection exception", e);
            }

            return model;
        }

        @Override
        public final void write(JsonWriter out, T value) throws IOException {
            // Writing skips the check, so required fields are enforced only on read.
            delegate.write(out, value);
        }
    }
}
