package app.json.adapter;

import i7.u_2;
import i7.x_2;
import i7.y_2;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

public final class HierarchyAdapterFactory implements y_2 {
    public final Class<?> typeHierarchy;
    public final x_2 adapter;

    public HierarchyAdapterFactory(Class<?> typeHierarchy, x_2 adapter) {
        this.typeHierarchy = typeHierarchy;
        this.adapter = adapter;
    }

    @Override
    public <T2> x_2<T2> a(i7.i_2 gson, o7.a_2<T2> typeToken) {
        final Class<?> rawType = typeToken.a;
        // Returning null here declines the type, so only subtypes of typeHierarchy get this
        // adapter; any other raw type falls through to whatever factory comes next.
        if (!typeHierarchy.isAssignableFrom(rawType)) return null;

        return (x_2<T2>) new x_2<Object>() {
            @Override
            public Object a(p7.a_2 reader) throws MalformedURLException, UnknownHostException, p7.d_2 {
                Object result = HierarchyAdapterFactory.this.adapter.a(reader);
                // The shared adapter may produce any member of the hierarchy, so a value that is
                // not the requested subtype is rejected rather than returned as the wrong class;
                // null passes through.
                if (result != null && !rawType.isInstance(result)) {
                    throw new u_2("Expected a " + rawType.getName() + " but was " + result.getClass().getName());
                }
                return result;
            }

            @Override
            public void b(p7.c_2 writer, Object value) throws IOException {
                // Writing delegates unchanged, with no type check.
                HierarchyAdapterFactory.this.adapter.b(writer, value);
            }
        };
    }

    @Override
    public String toString() {
        return "Factory[typeHierarchy=" + typeHierarchy.getName() + ",adapter=" + adapter + "]";
    }
}
