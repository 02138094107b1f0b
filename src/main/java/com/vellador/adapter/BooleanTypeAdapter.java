/*
 * Gson calls read() for every Boolean it decodes with this adapter and write() when encoding one.
 */
package com.vellador.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads the server's booleans in any of their forms: true/false, "true"/"false", 1/0 (also as
 * strings) and null.
 */
public class BooleanTypeAdapter extends TypeAdapter<Boolean> {

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        out.value(value);
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return null;
            case NUMBER:
                // Any non-zero number is true: 0 and 0.0 give false, while 1 and 2 give true.
                return in.nextDouble() != 0;
            case STRING:
                // Trimmed before the test: " TRUE " and "1" give true, while "yes" and "0" give
                // false.
                String value = in.nextString().trim();
                return value.equalsIgnoreCase("true") || value.equals("1");
            default:
                // Arrays and objects fail here rather than being guessed at.
                throw new IllegalStateException("Expected a boolean but was " + token + " at " + in.getPath());
        }
    }
}
