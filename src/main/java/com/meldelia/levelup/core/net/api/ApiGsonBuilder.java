/*
 * Builds Gson configurations for API JSON. They use snake_case field names and a non-null check on
 * Required fields of the package's own model classes. Enums are written as lower-case names,
 * payment methods are chosen by their type field, monetary values are bare numbers and Uri values
 * are strings. createGson adds a factory for WrappedModel-annotated classes on top of that base.
 * Each call returns a new builder, so callers can register more adapters without affecting other
 * instances.
 */
package com.meldelia.levelup.core.net.api;

import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.factory.json.WrappedModelTypeAdapter;
import com.meldelia.levelup.core.model.paymentmethod.AbstractPaymentMethod;
import com.meldelia.levelup.core.model.paymentmethod.CreditCardPaymentMethod;
import com.meldelia.levelup.core.model.paymentmethod.DebitCardPaymentMethod;
import com.meldelia.levelup.core.util.FormatUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

/**
 * Utility class for creating application-specific Gson builders.
 */
public final class ApiGsonBuilder {

    /**
     * Adds the wrapped model adapter factory to the builder returned by {@link #baseGsonBuilder()}.
     *
     * @return the configured builder.
     */
    public static com.google.gson.GsonBuilder createGson() {
        // Gson consults factories registered later first, so this factory sees annotated types
        // before the base ones and can still delegate to them.
        return baseGsonBuilder().registerTypeAdapterFactory(new WrappedModelAdapterFactory());
    }

    @Deprecated
    public static com.google.gson.GsonBuilder baseGsonBuilder() {
        final com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
        // Maps Java field names to snake_case JSON keys, for example accessToken to access_token.
        builder.setFieldNamingPolicy(com.google.gson.FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        // Applies only to classes whose name starts with com.meldelia.levelup, wrapping the
        // adapter Gson would otherwise use for them.
        builder.registerTypeAdapterFactory(new RequiredFieldTypeAdapterFactory());
        builder.registerTypeAdapterFactory(new LowercaseEnumTypeAdapterFactory());
        // Only the abstract type is routed here; the concrete card class chosen inside it is then
        // read through the regular adapters.
        builder.registerTypeAdapter(AbstractPaymentMethod.class, new PaymentMethodDeserializer());
        builder.registerTypeAdapter(MonetaryValue.class, new MonetaryValueTypeAdapter());
        builder.registerTypeAdapter(Uri.class, new UriTypeAdapter());
        return builder;
    }

    /* package */static class WrappedModelAdapterFactory implements TypeAdapterFactory {

        private WrappedModelAdapterFactory() {
        }

        @Override
        public <T> TypeAdapter<T> create(final com.google.gson.Gson gson, final com.google.gson.reflect.TypeToken<T> type) {
            // The annotation is read from the raw class, so generic type arguments play no part in
            // the lookup.
            final com.meldelia.levelup.core.annotation.json.WrappedModel typeOverride = type.getRawType().getAnnotation(
                    com.meldelia.levelup.core.annotation.json.WrappedModel.class);
            if (null != typeOverride) {
                String typeKey = typeOverride.typeKey();
                // An empty typeKey on the annotation means the key is derived from the class's
                // simple name instead.
                if (typeKey.isEmpty()) {
                    final String typeName = type.getRawType().getSimpleName();
                    if (null != typeName) {
                        // Need to do the mapping to get the "wrapped" name
                        typeKey = WrappedModelTypeAdapter.toTypeKey(typeName);
                    } else {
                        // Type doesn't have a name, the key isn't important
                        typeKey = "";
                    }
                }

                // getDelegateAdapter skips this factory, so the wrapper reads and writes the inner
                // object through the next adapter Gson would have chosen, without recursing into
                // itself.
                return new WrappedModelTypeAdapter<>(gson.getDelegateAdapter(this, type), typeKey);
            }

            // Returning null means this factory won't handle the given type
            return null;
        }
    }

    /* package */static final class UriTypeAdapter extends TypeAdapter {

        private UriTypeAdapter() {
        }

        @Override
        public final void write(final com.google.gson.stream.JsonWriter out, final Object value)
                throws IOException {
            // A null Uri is written as JSON null; any other Uri as its string form.
            final Uri uri = (Uri) value;
            if (null != uri) {
                out.value(uri.toString());
            } else {
                out.nullValue();
            }
        }

        @Override
        public final Object read(final com.google.gson.stream.JsonReader in) throws IOException {
            // JSON null must be consumed with nextNull so the reader advances past it; any string
            // is turned into a Uri with Uri.parse.
            if (com.google.gson.stream.JsonToken.NULL != in.peek()) {
                return Uri.parse(in.nextString());
            } else {
                in.nextNull();
                return null;
            }
        }
    }

    /* package */static final class RequiredFieldTypeAdapter<T> extends TypeAdapter<T> {

        private final TypeAdapter<T> delegate;
        /**
         * Names of the fields that must be non-null after reading. The set is computed once, when
         * the adapter is built for a type.
         */
        private final HashSet<String> requiredFields = new HashSet<>();

        /* package */RequiredFieldTypeAdapter(final TypeAdapter<T> del,
                                              final com.google.gson.reflect.TypeToken<T> type) {
            delegate = del;

            // Only fields declared directly on the class are scanned, so inherited fields are
            // never checked. A field qualifies only if it is an instance field, final, not
            // transient and annotated with Required.
            for (final Field field : type.getRawType().getDeclaredFields()) {
                final int modifiers = field.getModifiers();

                if (Modifier.isStatic(modifiers)) {
                    // Ignore static fields.
                    continue;
                }

                if (!Modifier.isFinal(modifiers)) {
                    // Only final fields are checked.
                    continue;
                }

                if (Modifier.isTransient(modifiers)) {
                    // Ignore transient fields
                    continue;
                }

                final boolean legacyFieldRequiredAnnotation = field.isAnnotationPresent(
                        com.meldelia.levelup.core.annotation.json.Required.class);
                if (legacyFieldRequiredAnnotation) {
                    requiredFields.add(field.getName());
                }
            }
        }

        @Override
        public final void write(final com.google.gson.stream.JsonWriter out, final T value) throws IOException {
            // Serialization passes through unchanged; the check applies only when reading.
            delegate.write(out, value);
        }

        @Override
        public final T read(final com.google.gson.stream.JsonReader in) throws IOException {
            // The delegate builds the object first, and a JSON null yields null without any field
            // check.
            final T result = delegate.read(in);

            if (null == result) {
                return null;
            }

            final Class<?> clazz = result.getClass();

            try {
                // Checks each required field and stops at the first null one. For example, JSON
                // that omits a Required final object field named id fails with "Field id cannot be
                // null". Primitive fields come back boxed from field.get, so they never fail this
                // check.
                for (final String fieldName : requiredFields) {
                    Field field;
                    try {
                        field = clazz.getDeclaredField(fieldName);
                    } catch (final NoSuchFieldException e) {
                        throw new RuntimeException("Unexpected reflection exception", e);
                    }

                    try {
                        // Private fields need access opened before field.get can read them; the
                        // finally block closes it again whether the check passes or throws.
                        field.setAccessible(true);

                        final Object value = field.get(result);

                        if (null == value) {
                            // IOException is the failure type that TypeAdapter.read declares, so
                            // null data is reported as a read failure rather than as a programming
                            // error.
                            throw new IOException(
                                    FormatUtil.format("Field %s cannot be null", fieldName));
                        }
                    } finally {
                        try {
                            field.setAccessible(false);
                        } catch (final SecurityException e) {
                            // We opened up access to the private member, a SecurityException
                            // shouldn't be thrown for making it private again.
                        }
                    }
                }
            } catch (final IllegalAccessException | IllegalArgumentException e) {
                // Reflection problems are rethrown unchecked, which keeps them separate from the
                // IOException used for missing data.
                throw new RuntimeException("Unexpected reflection exception", e);
            }

            return result;
        }
    }

    /**
     * Factory for getting an instance of the type adapter that enforces that fields annotated
     * with {@link com.meldelia.levelup.core.annotation.json.Required} are present when
     * deserializing objects.
     * <p />
     * You should never need to use this directly, use {@link #createGson()} instead.
     */
    /* package */static class RequiredFieldTypeAdapterFactory
            implements TypeAdapterFactory {

        private RequiredFieldTypeAdapterFactory() {
        }

        @Override
        public <T> TypeAdapter<T> create(final com.google.gson.Gson gson, final com.google.gson.reflect.TypeToken<T> type) {
            // Only types whose class name begins with com.meldelia.levelup are wrapped, so the
            // @Required reflection never runs on platform or library classes.
            if (!type.getRawType().getName().startsWith("com.meldelia.levelup")) {
                // Null tells Gson to move on to the next factory, so types from outside the
                // package keep their usual adapters.
                return null;
            }

            // A new adapter, with its own required-field scan, is built for each type Gson asks
            // about; Gson caches the adapter per type.
            return new RequiredFieldTypeAdapter<>(gson.getDelegateAdapter(this, type), type);
        }
    }

    /**
     * Custom deserializer to handle the parsing of payment methods.
     */
    /* package */static class PaymentMethodDeserializer implements com.google.gson.JsonDeserializer {

        private PaymentMethodDeserializer() {
        }

        @Override
        public final Object deserialize(final JsonElement jsonElement, final java.lang.reflect.Type type,
                                            final com.google.gson.JsonDeserializationContext context)
                throws com.google.gson.JsonParseException {
            // Expects the method nested under a payment_method key, as in {"payment_method":
            // {"type": "credit_card", ...}}; the concrete class is read from the inner object, not
            // the wrapper.
            final JsonElement paymentMethodElement = jsonElement.getAsJsonObject()
                    .get("payment_method");

            final String paymentType = paymentMethodElement.getAsJsonObject()
                    .get("type")
                    .getAsString();

            // Matching on the type string is exact: "debit_card" and "credit_card" pick their card
            // class, and any other value, including a different letter case, throws.
            switch (paymentType) {
                case "debit_card": {
                    return context.deserialize(paymentMethodElement, DebitCardPaymentMethod.class);
                }
                case "credit_card": {
                    return context.deserialize(paymentMethodElement, CreditCardPaymentMethod.class);
                }
                default: {
                    throw new IllegalArgumentException(
                            "invalid payment method; neither credit card nor debit card");
                }
            }
        }
    }

    static final class MonetaryValueTypeAdapter extends TypeAdapter {

        private MonetaryValueTypeAdapter() {
        }

        @Override
        public final void write(final com.google.gson.stream.JsonWriter out, final Object value)
                throws IOException {
            // The amount is written as a bare JSON number, with no wrapper object around it.
            final MonetaryValue money = (MonetaryValue) value;
            if (null != money) {
                out.value(money.getAmount());
            } else {
                out.nullValue();
            }
        }

        @Override
        public final Object read(final com.google.gson.stream.JsonReader in) throws IOException {
            // Reads the value with nextLong, so a JSON value of 250 becomes new
            // MonetaryValue(250), while a fractional value such as 2.5 makes nextLong throw.
            if (com.google.gson.stream.JsonToken.NULL != in.peek()) {
                final MonetaryValue money = new MonetaryValue(in.nextLong());
                return money;
            } else {
                in.nextNull();
                return null;
            }
        }
    }

    /**
     * Serializes enum constants as their lower-cased names and reads them back from those names.
     */
    /* package */static final class LowercaseEnumTypeAdapterFactory implements TypeAdapterFactory {

        private LowercaseEnumTypeAdapterFactory() {
        }

        @Override
        public final <T> TypeAdapter<T> create(final com.google.gson.Gson gson,
                                                       final com.google.gson.reflect.TypeToken<T> type) {
            final Class<? super T> rawType = type.getRawType();

            // Returning null leaves non-enum types to the other factories.
            if (!rawType.isEnum()) {
                return null;
            }

            // Built once per enum type, with each constant keyed by its lower-cased toString, so a
            // constant CREDIT_CARD gets the key credit_card. If two constants lower-case to the
            // same key, the later one in declaration order replaces the earlier.
            final Map<String, T> lowercaseToConstant = new HashMap<>();
            for (final Object constant : rawType.getEnumConstants()) {
                lowercaseToConstant.put(lowercaseKey(constant), (T) constant);
            }

            return new TypeAdapter<T>() {
                @Override
                public final void write(final com.google.gson.stream.JsonWriter out,
                                                     final T value)
                        throws IOException {
                    if (value == null) {
                        out.nullValue();
                    } else {
                        // Writing uses the same lowercaseKey as the lookup map, so a written value
                        // reads back to the same constant unless two constants share a key.
                        out.value(lowercaseKey(value));
                    }
                }

                @Override
                public final T read(final com.google.gson.stream.JsonReader reader)
                        throws IOException {
                    if (reader.peek() == com.google.gson.stream.JsonToken.NULL) {
                        reader.nextNull();
                        return null;
                    }
                    // The lookup is exact and case-sensitive. "credit_card" matches, but
                    // "CREDIT_CARD" or an unknown string yields null instead of an error.
                    return lowercaseToConstant.get(reader.nextString());
                }
            };
        }

        private static String lowercaseKey(final Object value) {
            return value.toString().toLowerCase(Locale.US);
        }
    }
}
