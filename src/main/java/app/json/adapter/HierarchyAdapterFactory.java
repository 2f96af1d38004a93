/*
 * Lets one raw Gson adapter serve every type in a class hierarchy. For any requested type that is
 * the base class or one of its subclasses, create returns a wrapper that sends reads and writes to
 * the shared adapter. On reads, the wrapper also checks that the value fits the narrower type that
 * was asked for.
 */
package app.json.adapter;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class HierarchyAdapterFactory implements TypeAdapterFactory {
    public final Class<?> typeHierarchy;
    /**
     * Raw type, so the adapter can be shared across subtypes; the cast in create is therefore
     * unchecked.
     */
    public final TypeAdapter adapter;

    public HierarchyAdapterFactory(Class<?> typeHierarchy, TypeAdapter adapter) {
        this.typeHierarchy = typeHierarchy;
        this.adapter = adapter;
    }

    @Override
    public <T2> TypeAdapter<T2> create(Gson gson, TypeToken<T2> typeToken) {
        final Class<?> rawType = typeToken.getRawType();
        // Returning null tells Gson that this factory does not handle the type, so Gson moves on
        // to the next registered factory.
        if (!typeHierarchy.isAssignableFrom(rawType)) return null;

        return (TypeAdapter<T2>) new TypeAdapter<Object>() {
            @Override
            public Object read(JsonReader reader) throws IOException {
                Object result = HierarchyAdapterFactory.this.adapter.read(reader);
                // The shared adapter may produce any subtype, so the result is checked against the
                // requested type. With hierarchy Geometry, asking for Point and reading a Polygon
                // throws, while a null result passes through.
                if (result != null && !rawType.isInstance(result)) {
                    throw new JsonParseException("Expected a " + rawType.getName() + " but was " + result.getClass().getName());
                }
                return result;
            }

            @Override
            public void write(JsonWriter writer, Object value) throws IOException {
                // Writes skip the check because the value already has the declared type.
                HierarchyAdapterFactory.this.adapter.write(writer, value);
            }
        };
    }

    @Override
    public String toString() {
        return "Factory[typeHierarchy=" + typeHierarchy.getName() + ",adapter=" + adapter + "]";
    }
}
