/*
 * Chooses how a long value becomes JSON. Each constant holds a strategy object, and serialize
 * hands the value straight to that object.
 */
package com.android.heatfootball.utils.gson;

import app.heatmap.core.json.JsonElement;
import app.heatmap.core.json.JsonPrimitive;

/**
 * Defines the expected format for a {@code long} or {@code Long} type when it is serialized.
 */
public enum LongSerializationPolicy {
    /**
     * Outputs a <code>long/Long</code> object as a JSON number.
     */
    DEFAULT(new NumberStrategy()),

    /**
     * Serialize a long to a string representation via {@code String.valueOf(longValue)}.
     */
    STRING(new StringStrategy());

    /**
     * Given 42L, DEFAULT yields the number primitive 42, while STRING yields the text "42".
     */
    public final SerializationStrategy strategy;

    LongSerializationPolicy(SerializationStrategy serializationStrategy) {
        this.strategy = serializationStrategy;
    }

    public JsonElement serialize(Long value) {
        return strategy.toJsonElement(value);
    }

    public interface SerializationStrategy{
        JsonElement toJsonElement(Long value);
    }

    public static class StringStrategy implements SerializationStrategy{
        /**
         * Because value is a Long, String.valueOf takes the Object overload, so a null gives the
         * string "null" rather than an exception.
         */
        @Override public JsonElement toJsonElement(Long value){
            return new JsonPrimitive(String.valueOf(value));
        }
    }

    public static class NumberStrategy implements SerializationStrategy{
        @Override public JsonElement toJsonElement(Long value){
            return new JsonPrimitive(value);
        }
    }
}
