/*
 * Gson factory that, for the exact registered base type, reads a JSON object's label field to
 * choose a subtype adapter, and writes values through the adapter of their exact class. Subtypes
 * are registered with of and registerSubtype; create copies the mappings into delegate adapters
 * when Gson first asks for the type, so later registrations are not seen by that adapter. Both
 * directions work on whole JSON trees, so the label can be read before any field is bound.
 */
package com.garretix.logo.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes a polymorphic base type by a label field. The model classes hold their label
 * field themselves, so plain Gson already writes it: reading keeps the field for the model, and
 * writing adds it only where the object lacks it.
 */
public class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {

    private final Class<?> baseType;
    private final String typeFieldName;
    /**
     * Both maps are filled together by registerSubtype; a repeated key overwrites the earlier
     * entry in that map.
     */
    private final Map<String, Class<?>> labelToSubtype = new HashMap<>();
    private final Map<Class<?>, String> subtypeToLabel = new HashMap<>();

    private RuntimeTypeAdapterFactory(Class<?> baseType, String typeFieldName) {
        this.baseType = baseType;
        this.typeFieldName = typeFieldName;
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName) {
        return new RuntimeTypeAdapterFactory<>(baseType, typeFieldName);
    }

    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type, String label) {
        labelToSubtype.put(label, type);
        subtypeToLabel.put(type, label);
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
        // Exact match only: a request for a subtype itself returns null, so Gson falls back to its
        // other factories.
        if (type.getRawType() != baseType) {
            return null;
        }
        final Map<String, TypeAdapter<?>> labelToDelegate = new HashMap<>();
        final Map<Class<?>, TypeAdapter<?>> subtypeToDelegate = new HashMap<>();
        for (Map.Entry<String, Class<?>> entry : labelToSubtype.entrySet()) {
            // getDelegateAdapter skips this factory, so each subtype gets Gson's own adapter
            // rather than this one, which would recurse.
            TypeAdapter<?> delegate = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
            labelToDelegate.put(entry.getKey(), delegate);
            subtypeToDelegate.put(entry.getValue(), delegate);
        }

        return new TypeAdapter<R>() {
            @Override
            public R read(JsonReader in) throws IOException {
                JsonElement jsonElement = Streams.parse(in);
                if (jsonElement.isJsonNull()) {
                    return null;
                }
                // A non-object element, such as an array, makes getAsJsonObject throw.
                JsonElement label = jsonElement.getAsJsonObject().get(typeFieldName);
                if (label == null) {
                    throw new JsonParseException("cannot deserialize " + baseType + ": no field named " + typeFieldName);
                }
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) labelToDelegate.get(label.getAsString());
                if (delegate == null) {
                    throw new JsonParseException("cannot deserialize " + baseType + " subtype named " + label.getAsString());
                }
                // The tree still holds the label, which the model's own field receives.
                return delegate.fromJsonTree(jsonElement);
            }

            @Override
            public void write(JsonWriter out, R value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                Class<?> srcType = value.getClass();
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) subtypeToDelegate.get(srcType);
                if (delegate == null) {
                    throw new JsonParseException("cannot serialize " + srcType.getName() + ": not registered");
                }
                JsonObject jsonObject = delegate.toJsonTree(value).getAsJsonObject();
                // Added only when absent, so a model that already wrote its label does not get a
                // second one.
                if (!jsonObject.has(typeFieldName)) {
                    jsonObject.add(typeFieldName, new JsonPrimitive(subtypeToLabel.get(srcType)));
                }
                Streams.write(jsonObject, out);
            }
        }.nullSafe();
    }
}
