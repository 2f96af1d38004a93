// Stand-in for the outside servers the app calls: one JDK HTTP server on loopback (PORT) that
// computes each answer from the request and the data files in stubs/data, with no canned
// answers. Routes: the three Overpass base URLs (/overpass/a|b|c/interpreter: the query's
// around: radius and tag filters applied to the OSM extract osm.xml), Google Places nearby search
// (/places/nearbysearch/json: location, radius, type and keyword applied to places.json) and
// Tankerkoenig (/tankerkoenig/list.php: stations.json within rad km, by distance), the cash
// database update (/dbupdate: the update records of dbupdate.txt, in version order) and the icon
// config download (/iconconfig/<flavour>-iconconfig.xml: that file of stubs/data), the image tiles
// (/brisaria/tiles/<z>/<x>/<y>: an MVT tile whose "image" layer holds the points of images.csv in
// that tile) and reports (/report: each POSTed form appended as a JSON line to REPORTS). A route is
// added with one route(path, handler) line in start(). fail(path) makes the routes under path
// answer 503, and cut(path) makes them drop the connection halfway through the answer; each set
// is kept in a system property, so it holds for every copy of this class that Robolectric loads
// in the JVM.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import io.github.sebasbaumh.mapbox.vectortile.VectorTile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class StubServer {
    public static final int PORT = 47180;
    public static final Path DATA = Paths.get("stubs", "data");
    public static final Path REPORTS = Paths.get("target", "reports.txt");
    private static final String FAILING = "stubserver.failing";
    private static final String CUT = "stubserver.cut";
    private static HttpServer server;

    /** Computes a route's answer (text, or the bytes of a binary one) from the request path and its query and form parameters. */
    public interface Route {
        Object answer(String path, Map<String, String> query) throws Exception;
    }

    /** Starts the server once per JVM and clears the failing and cut routes. */
    public static synchronized void start() throws IOException {
        System.setProperty(FAILING, "");
        System.setProperty(CUT, "");
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (BindException e) {
            return; // another Robolectric sandbox of this JVM already runs it
        }
        route("/overpass/", StubServer::overpass);
        route("/places/nearbysearch/json", StubServer::places);
        route("/tankerkoenig/list.php", StubServer::tankerkoenig);
        route("/dbupdate", StubServer::dbUpdate);
        route("/iconconfig/", (path, query) -> Files.readString(DATA.resolve(Paths.get(path).getFileName())));
        route("/brisaria/tiles/", StubServer::imageTile);
        route("/report", StubServer::report);
        server.start();
    }

    /** Makes every route under the path prefix answer 503 until the next start(). */
    public static void fail(String pathPrefix) {
        System.setProperty(FAILING, System.getProperty(FAILING, "") + "\n" + pathPrefix);
    }

    /** Makes every route under the path prefix send half its answer and drop the connection until the next start(). */
    public static void cut(String pathPrefix) {
        System.setProperty(CUT, System.getProperty(CUT, "") + "\n" + pathPrefix);
    }

    public static void route(String path, Route route) {
        server.createContext(path, exchange -> {
            String requestPath = exchange.getRequestURI().getPath();
            int code = 200;
            Object body;
            try {
                if (listed(FAILING, requestPath)) {
                    code = 503;
                    body = "route made to fail";
                } else {
                    Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
                    params.putAll(query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                    body = route.answer(requestPath, params);
                }
            } catch (Exception e) {
                code = 400;
                body = String.valueOf(e);
            }
            byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "application/x-protobuf"
                    : body.toString().startsWith("<") ? "application/xml" : "application/json");
            if (listed(CUT, requestPath)) { // chunked, so the client sees the answer end too early
                exchange.sendResponseHeaders(code, 0);
                exchange.getResponseBody().write(bytes, 0, bytes.length / 2);
                exchange.getResponseBody().flush();
                throw new IOException("answer cut off"); // the server closes the connection
            }
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private static boolean listed(String property, String path) {
        for (String prefix : System.getProperty(property, "").split("\n")) {
            if (!prefix.isEmpty() && path.startsWith(prefix)) return true;
        }
        return false;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(a));
    }

    // Overpass QL: each "node|way[filters](around:r,lat,lon)" statement selects the elements of
    // that type whose tags pass every [k], [k=v] or [k~"regex"] filter and whose position (a way's
    // center: the middle of its nodes' bounds) lies within r metres; answered as with "out center".
    private static final Pattern STATEMENT = Pattern.compile("(node|way)((?:\\[[^\\]]+\\])+)\\(around:([-\\d.]+),([-\\d.]+),([-\\d.]+)\\)");
    private static final Pattern FILTER = Pattern.compile("\\[\"?([^\"=~\\]]+)\"?(?:(=|~)\"?([^\"\\]]*)\"?)?\\]");

    private static String overpass(String path, Map<String, String> query) throws Exception {
        Document osm = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(Files.readAllBytes(DATA.resolve("osm.xml"))));
        Map<String, double[]> nodes = new HashMap<>();
        NodeList all = osm.getElementsByTagName("node");
        for (int i = 0; i < all.getLength(); i++) {
            Element node = (Element) all.item(i);
            nodes.put(node.getAttribute("id"), new double[]{
                    Double.parseDouble(node.getAttribute("lat")), Double.parseDouble(node.getAttribute("lon"))});
        }
        Map<String, String> found = new LinkedHashMap<>();
        // Only node and way statements with an around filter are read. Anything else in the query,
        // such as a bbox, relations or out settings, is ignored, where Overpass would act on it.
        Matcher statement = STATEMENT.matcher(query.get("data"));
        while (statement.find()) {
            String type = statement.group(1);
            double radius = Double.parseDouble(statement.group(3));
            double lat = Double.parseDouble(statement.group(4)), lon = Double.parseDouble(statement.group(5));
            NodeList elements = osm.getElementsByTagName(type);
            for (int i = 0; i < elements.getLength(); i++) {
                Element element = (Element) elements.item(i);
                Map<String, String> tags = new LinkedHashMap<>();
                NodeList tagList = element.getElementsByTagName("tag");
                for (int t = 0; t < tagList.getLength(); t++) {
                    Element tag = (Element) tagList.item(t);
                    tags.put(tag.getAttribute("k"), tag.getAttribute("v"));
                }
                double[] at = type.equals("node") ? nodes.get(element.getAttribute("id")) : center(element, nodes);
                if (!matches(statement.group(2), tags) || distance(lat, lon, at[0], at[1]) > radius) continue;
                StringBuilder out = new StringBuilder("  <" + type + " id=\"" + element.getAttribute("id") + "\"");
                out.append(type.equals("node") ? " lat=\"" + at[0] + "\" lon=\"" + at[1] + "\">\n"
                        : ">\n    <center lat=\"" + at[0] + "\" lon=\"" + at[1] + "\"/>\n");
                tags.forEach((k, v) -> out.append("    <tag k=\"").append(xml(k)).append("\" v=\"").append(xml(v)).append("\"/>\n"));
                found.put(type + element.getAttribute("id"), out.append("  </").append(type).append(">\n").toString());
            }
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<osm version=\"0.6\" generator=\"stand-in\">\n"
                + String.join("", found.values()) + "</osm>\n";
    }

    private static boolean matches(String filters, Map<String, String> tags) {
        Matcher filter = FILTER.matcher(filters);
        while (filter.find()) {
            String value = tags.get(filter.group(1));
            if (value == null) return false;
            if ("=".equals(filter.group(2)) && !value.equals(filter.group(3))) return false;
            if ("~".equals(filter.group(2)) && !Pattern.compile(filter.group(3)).matcher(value).find()) return false;
        }
        return true;
    }

    private static double[] center(Element way, Map<String, double[]> nodes) {
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        NodeList refs = way.getElementsByTagName("nd");
        for (int i = 0; i < refs.getLength(); i++) {
            double[] at = nodes.get(((Element) refs.item(i)).getAttribute("ref"));
            minLat = Math.min(minLat, at[0]);
            maxLat = Math.max(maxLat, at[0]);
            minLon = Math.min(minLon, at[1]);
            maxLon = Math.max(maxLon, at[1]);
        }
        return new double[]{(minLat + maxLat) / 2, (minLon + maxLon) / 2};
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    // Places nearby search: the places within radius metres (50 km when not given) of location
    // that have the type and whose name holds the keyword, nearest first with rankby=distance.
    private static String places(String path, Map<String, String> query) throws Exception {
        String[] location = query.get("location").split(",");
        double lat = Double.parseDouble(location[0]), lon = Double.parseDouble(location[1]);
        // Radius defaults to 50 km and filters even with rankby=distance, where the Places API
        // rejects a radius given together with rankby=distance.
        double radius = Double.parseDouble(query.getOrDefault("radius", "50000"));
        JSONArray places = new JSONArray(Files.readString(DATA.resolve("places.json")));
        List<JSONObject> results = new ArrayList<>();
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            JSONObject at = place.getJSONObject("geometry").getJSONObject("location");
            String type = query.get("type"), keyword = query.get("keyword");
            if (distance(lat, lon, at.getDouble("lat"), at.getDouble("lng")) <= radius
                    && (type == null || place.getJSONArray("types").toString().contains("\"" + type + "\""))
                    && (keyword == null || place.getString("name").toLowerCase().contains(keyword.toLowerCase()))) {
                results.add(place);
            }
        }
        if ("distance".equals(query.get("rankby"))) {
            results.sort(Comparator.comparingDouble(place -> distance(lat, lon,
                    place.optJSONObject("geometry").optJSONObject("location").optDouble("lat"),
                    place.optJSONObject("geometry").optJSONObject("location").optDouble("lng"))));
        }
        // Every match comes in one answer, where the Places API gives at most 20 a page with a
        // next_page_token.
        return new JSONObject().put("html_attributions", new JSONArray()).put("results", new JSONArray(results))
                .put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK").toString();
    }

    // Tankerkoenig list.php: the stations within rad km of lat/lng with their distance in km,
    // nearest first.
    private static String tankerkoenig(String path, Map<String, String> query) throws Exception {
        double lat = Double.parseDouble(query.get("lat")), lon = Double.parseDouble(query.get("lng"));
        double radius = Double.parseDouble(query.get("rad"));
        if (radius <= 0 || radius > 25) {
            return new JSONObject().put("ok", false).put("status", "error").put("message", "rad must be in (0, 25]").toString();
        }
        JSONArray stations = new JSONArray(Files.readString(DATA.resolve("stations.json")));
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < stations.length(); i++) {
            JSONObject station = stations.getJSONObject(i);
            double km = distance(lat, lon, station.getDouble("lat"), station.getDouble("lng")) / 1000;
            if (km <= radius) found.add(station.put("dist", Math.round(km * 10) / 10.0));
        }
        // Always sorts by distance and ignores sort, type and apikey, all of which the real
        // list.php requires; there, sort=price orders by price.
        found.sort(Comparator.comparingDouble(station -> station.optDouble("dist")));
        return new JSONObject().put("ok", true).put("license", "CC BY 4.0 - https://creativecommons.tankerkoenig.de")
                .put("data", "MTS-K").put("status", "ok").put("stations", new JSONArray(found)).toString();
    }

    // The cash database update: the records (version;+/-;fields…) of dbupdate.txt, one a line,
    // in version order.
    private static String dbUpdate(String path, Map<String, String> query) throws Exception {
        List<String> records = new ArrayList<>(Files.readAllLines(DATA.resolve("dbupdate.txt")));
        records.sort(Comparator.comparingInt(record -> Integer.parseInt(record.split(";")[0])));
        return String.join("\n", records) + "\n";
    }

    // Image tile <z>/<x>/<y>: the images of images.csv (id,lat,lon,compass_angle) that lie in the
    // tile, as points of an "image" layer (extent 4096) with their id and compass_angle.
    private static byte[] imageTile(String path, Map<String, String> query) throws Exception {
        String[] zxy = path.substring("/brisaria/tiles/".length()).split("/");
        int z = Integer.parseInt(zxy[0]), x = Integer.parseInt(zxy[1]), y = Integer.parseInt(zxy[2]);
        VectorTile.Tile.Layer.Builder layer = VectorTile.Tile.Layer.newBuilder()
                .setVersion(2).setName("image").setExtent(4096).addKeys("id").addKeys("compass_angle");
        List<String> lines = Files.readAllLines(DATA.resolve("images.csv"));
        for (String line : lines.subList(1, lines.size())) {
            String[] image = line.split(",");
            double lat = Math.toRadians(Double.parseDouble(image[1]));
            long px = Math.round(((Double.parseDouble(image[2]) + 180) / 360 * (1 << z) - x) * 4096);
            long py = Math.round(((1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * (1 << z) - y) * 4096);
            if (px < 0 || px >= 4096 || py < 0 || py >= 4096) continue;
            int values = layer.getValuesCount();
            layer.addValues(VectorTile.Tile.Value.newBuilder().setIntValue(Long.parseLong(image[0])))
                    .addValues(VectorTile.Tile.Value.newBuilder().setDoubleValue(Double.parseDouble(image[3])))
                    .addFeatures(VectorTile.Tile.Feature.newBuilder().setId(Long.parseLong(image[0]))
                            .setType(VectorTile.Tile.GeomType.POINT)
                            .addGeometry(9).addGeometry((int) (px << 1)).addGeometry((int) (py << 1)) // MoveTo 1, zigzag
                            .addTags(0).addTags(values).addTags(1).addTags(values + 1));
        }
        return VectorTile.Tile.newBuilder().addLayers(layer).build().toByteArray();
    }

    // A report (app, reason, report): appended to REPORTS as one JSON line.
    private static synchronized String report(String path, Map<String, String> query) throws Exception {
        if (!query.containsKey("report")) throw new IllegalArgumentException("no report");
        JSONObject report = new JSONObject();
        for (String field : new String[]{"app", "reason", "report"}) report.put(field, query.get(field));
        Files.createDirectories(REPORTS.getParent());
        Files.writeString(REPORTS, report + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return new JSONObject().put("status", "ok").toString();
    }
}
