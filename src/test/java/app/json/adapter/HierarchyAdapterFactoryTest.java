/*
 * Tests that HierarchyAdapterFactory gives Gson its one adapter for a base type and all its
 * subtypes, and declines other types. SHAPES writes a shape as a name string and reads it back.
 */
package app.json.adapter;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.junit.Test;

public class HierarchyAdapterFactoryTest {
    static class Shape {}
    static class Circle extends Shape {}
    static class Square extends Shape {}

    /** One adapter for the whole hierarchy, by name. */
    static final TypeAdapter<Shape> SHAPES = new TypeAdapter<Shape>() {
        @Override
        public void write(JsonWriter out, Shape shape) throws IOException {
            // Anything that is not a Circle, a bare Shape included, is written as "square".
            out.value(shape instanceof Circle ? "circle" : "square");
        }

        @Override
        public Shape read(JsonReader in) throws IOException {
            // Any string other than "circle" reads as a Square.
            return in.nextString().equals("circle") ? new Circle() : new Square();
        }
    };

    @Test
    public void servesSubtypesOfItsHierarchyOnly() {
        HierarchyAdapterFactory factory = new HierarchyAdapterFactory(Shape.class, SHAPES);
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(factory).create();
        assertTrue(gson.fromJson("\"circle\"", Circle.class) instanceof Circle);
        assertTrue(gson.fromJson("\"square\"", Shape.class) instanceof Square);
        // Reading "square" as a Circle yields a Square, and the factory rejects it with
        // JsonParseException instead of returning the wrong subtype.
        assertThrows(JsonParseException.class, () -> gson.fromJson("\"square\"", Circle.class));
        assertEquals("\"circle\"", gson.toJson(new Circle()));
        // Returning null lets Gson fall back to its other factories for unrelated types.
        assertNull(factory.create(gson, TypeToken.get(String.class)));
    }
}
