/*
 * A Gson adapter that nests a model under one key when writing. When reading, it unwraps that key
 * if it is present and hands the rest to the inner adapter, so both wrapped and bare JSON parse.
 */
package com.meldelia.levelup.core.model.factory.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Locale;

/**
 * Reads and writes a model wrapped in an object under its type key: {"type_key": {...}}. A model
 * that comes without the wrapper is read as it is.
 */
public final class WrappedModelTypeAdapter<T> extends TypeAdapter<T> {

    private final TypeAdapter<T> delegate;

    private final String typeKey;

    public WrappedModelTypeAdapter(TypeAdapter<T> delegate, String typeKey) {
        this.delegate = delegate;
        this.typeKey = typeKey;
    }

    /** UserAddress -> user_address. */
    public static String toTypeKey(String simpleClassName) {
        // Puts an underscore between a lowercase letter or digit and the next capital, then
        // lowercases: "Menu2Item" becomes "menu2_item".
        return simpleClassName.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(Locale.US);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        // A null model is written as a bare JSON null, with no wrapper object.
        if (null == value) {
            out.nullValue();
            return;
        }
        out.beginObject();
        out.name(typeKey);
        delegate.write(out, value);
        out.endObject();
    }

    @Override
    public T read(JsonReader in) throws IOException {
        JsonElement tree = JsonParser.parseReader(in);
        // Only an object that has the type key is unwrapped, and its sibling keys are dropped; any
        // other tree passes to the delegate unchanged.
        if (tree.isJsonObject() && tree.getAsJsonObject().has(typeKey)) {
            tree = tree.getAsJsonObject().get(typeKey);
        }
        return delegate.fromJsonTree(tree);
    }
}
