// Stand-in for the Google Maps MapStyleOptions: a map style as JSON text.
package n4;

public final class c_2 {
    public final String json;

    public c_2(String json) {
        this.json = json;
    }
}
