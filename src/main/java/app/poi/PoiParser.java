/*
 * Builds a list of Poi objects from OpenStreetMap-style XML read from a stream. parse sets up a
 * pull parser and hands it to parseOsm, which walks the children of the root osm element. parseOsm
 * sends node and way elements to parseElement, skips every other element and reports progress
 * after each child. parseElement creates a Poi with a default name, then reads nested tag and
 * center elements. parseTag either sets the category, when the key and value pass filters loaded
 * from string resources in the constructor, or fills address, opening hours, wheelchair access and
 * name. Kept entries accumulate in the shared poiList field.
 */
package app.poi;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Xml;

import app.util.AppPackageUtils;
import app.util.ResourceUtils;

import app.place.DataSource;
import app.place.LocationFix;
import app.place.Poi;

import app.brisaria.AsyncCallback;

import ch.poole.openinghoursparser.OpeningHoursParseException;
import ch.poole.openinghoursparser.OpeningHoursParser;
import ch.poole.openinghoursparser.Util;

import app.error.ErrorReporter;

import settings.AppSettings;

import de.alratia.aroundme.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses OpenStreetMap XML data into points of interest
 */
public class PoiParser {
  /**
   * Filled by parseElement and returned by parse. It is never cleared, so repeated parse calls on
   * one instance append to the same list.
   */
  public final ArrayList<Poi> poiList = new ArrayList<>();
  public final List<String> keyFilter;
  public final List<String> valuesFilter;
  public final Context context;
  public final AsyncCallback progress;
  public final LocationFix center;

  public PoiParser(Context context, LocationFix center, AsyncCallback progress) {
    this.context = context;
    this.center = center;
    this.progress = progress;
    // Each comma-separated resource string becomes a fixed-size list. If the values string is
    // empty, split yields one empty element, which parseTag treats as accepting any value.
    keyFilter = Arrays.asList(context.getString(R.string.osm_node_keys).split(","));
    valuesFilter = Arrays.asList(context.getString(R.string.osm_node_values).split(","));
  }

  public ArrayList<Poi> parse(InputStream in) throws IOException {
    try {
      XmlPullParser parser = Xml.newPullParser();
      parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
      // A null encoding lets the pull parser work out the encoding from the stream itself.
      parser.setInput(in, null);
      // Moves to the first start tag, which parseOsm then requires to be osm.
      parser.nextTag();
      parseOsm(parser);
    } catch (XmlPullParserException e) {
      // For malformed XML the error is reported and a fresh empty list is returned. Entries
      // already added stay in poiList but are not returned from this call.
      ErrorReporter.getInstance().report(e);
      return new ArrayList<>();
    } finally {
      // The stream is closed on every path, including parse errors.
      in.close();
    }
    return poiList;
  }

  /**
   * parse content and add points of interest to poiList
   * @param parser > decomposed raw content
   */
  public void parseOsm(XmlPullParser parser) throws IOException, XmlPullParserException {
    parser.require(XmlPullParser.START_TAG, null, "osm");

    // parseElement and skipElement each consume a child up to its own end tag, so the first
    // END_TAG seen at this level closes osm.
    while (parser.next() != XmlPullParser.END_TAG) {
      if (parser.getEventType() != XmlPullParser.START_TAG) continue;

      String tagName = parser.getName();
      if (tagName.equals("node") || tagName.equals("way")) {
        parseElement (parser, tagName);
      } else {
        skipElement(parser);
      }

      // Progress is published once per child element, whether that child was parsed or skipped.
      progress.publishRunning();
    }
  }

  public void parseElement(XmlPullParser parser, String nodeType) throws IOException, XmlPullParserException {
    parser.require(XmlPullParser.START_TAG, null, nodeType);

    String name = context.getString(R.string.poi_name_default);
    // Changes to 2 once any tag passes the filters, and only then is the Poi kept. Elements with
    // no matching tag are dropped.
    int reference = 1;
    DataSource dataSource = new DataSource(2, "", "default", new Bundle());
    String id = parser.getAttributeValue(null, "id");
    // When the element has an id, it is stored as the source query.
    if (id != null) dataSource.query = id;
    Location nodeLocation = new Location("db");

    // Only a node's lat and lon attributes are read here. A way keeps the Location's default
    // coordinates until a nested center element replaces its location, distance and bearing.
    if (nodeType.equals("node")) {
      nodeLocation.setLatitude(Double.parseDouble(parser.getAttributeValue(null, "lat")));
      nodeLocation.setLongitude(Double.parseDouble(parser.getAttributeValue(null, "lon")));
    }

    // Distance and bearing are measured from the center given to the constructor.
    Poi poi = new Poi(name, new LocationFix(nodeLocation),
      center.distanceTo(nodeLocation), center.bearingTo(nodeLocation),
      "", dataSource);

    // Each child start tag is consumed up to its own end tag, so the first END_TAG here closes the
    // node or way.
    while (parser.next() !=  XmlPullParser.END_TAG) {
      // Skips any non-start tags
      if (parser.getEventType() != XmlPullParser.START_TAG) continue;

      if (parser.getName().equals("tag")) {
        if (parseTag(parser, poi) == 2) reference = 2;
      } else if (parser.getName().equals("center")) {
        parseCenter(parser, poi);
      } else {
        skipElement(parser);
      }
    }

    // Example: a node whose amenity=fuel tag passes the filters, but which has no name or operator
    // tag, is dropped when hideUnnamedPlaces is true.
    if (reference == 2 &&
        !(poi.name.equals(context.getString(R.string.poi_name_default))
            && AppSettings.getInstance().hideUnnamedPlaces)) {
      // When isAroundMeApp is true, a default name is replaced by a resource looked up from the
      // category. For example, reference atm looks up poi_name_atm.
      if (AppPackageUtils.isAroundMeApp(context) &&
          poi.name.equals(context.getString(R.string.poi_name_default))) {
        poi.name = ResourceUtils.getStringByName(context, "poi_name_" + poi.sourceInfo.reference);
      }
      poiList.add(poi);
    }
  }

  public void parseCenter(XmlPullParser parser, Poi poi)
      throws IOException, XmlPullParserException {
    parser.require(XmlPullParser.START_TAG, null, "center");

    Location nodeLocation = new Location("db");
    nodeLocation.setLatitude(Double.parseDouble(parser.getAttributeValue(null, "lat")));
    nodeLocation.setLongitude(Double.parseDouble(parser.getAttributeValue(null, "lon")));
    poi.location = new LocationFix(nodeLocation);
    poi.distance = center.distanceTo(nodeLocation);
    poi.bearing = center.bearingTo(nodeLocation);

    // A center element is expected to be empty, so nextTag must land on its end tag.
    parser.nextTag();
    parser.require(XmlPullParser.END_TAG, null, "center");
  }

  /**
   * Parse OSM tags and write as properties of poi object
   * @param parser > decomposed raw content
   * @param poi > object to write parsed content to
   * @return 2 if the tag passes the key and value filters, otherwise 1
   */
  public int parseTag(XmlPullParser parser, Poi poi)
      throws IOException, XmlPullParserException {

    parser.require(XmlPullParser.START_TAG, null, "tag");
    // Starts at 2 and drops to 1 in the else branch, which tells parseElement whether this tag
    // matched the filters.
    int reference = 2;

    String key = parser.getAttributeValue(null, "k");
    String value = parser.getAttributeValue(null, "v");

    // Example: key amenity with value toilets passes when both filters list those strings, and it
    // sets the reference to toilet.
    if (keyFilter.contains(key) && (valuesFilter.get(0).isEmpty() ||
        valuesFilter.contains(value))) {
      DataSource dataSource = poi.sourceInfo;
      // Each passing tag overwrites the reference, so the last passing tag decides the category.
      // Values not mapped here fall back to default.
      switch (key) {
        case "amenity":
          if (value.equals("bank") || value.equals("atm")) {
            dataSource.reference = "atm";
          } else if (value.equals("place_of_worship")) {
            dataSource.reference = "church";
          } else if (value.equals("fast_food")) {
            dataSource.reference = "ff";
          } else if (value.equals("fuel") || value.equals("parking") ||
                     value.equals("pharmacy") || value.equals("restaurant")) {
            dataSource.reference = value;
          } else if (value.equals("toilets")) {
            dataSource.reference = "toilet";
          } else {
            dataSource.reference = "default";
          }
          break;
        case "tourism":
          if (value.equals("attraction")) {
            dataSource.reference = "attraction";
          } else if (value.equals("camp_site") || value.equals("caravan_site")) {
            dataSource.reference = "camping";
          } else if (value.equals("guest_house") || value.equals("hotel")) {
            dataSource.reference = "hotel";
          } else {
            dataSource.reference = "default";
          }
          break;
        case "shop":
          if (value.equals("bakery")) {
            dataSource.reference = "bakery";
          } else if (value.equals("supermarket") || value.equals("chemist")) {
            dataSource.reference = "shop";
          } else {
            dataSource.reference = "default";
          }
          break;
        case "historic":
          dataSource.reference = "history";
          break;
        case "leisure":
          if (value.equals("playground")) {
            dataSource.reference = "playground";
          } else {
            dataSource.reference = "default";
          }
          break;
        default:
          dataSource.reference = "default";
      }
    } else {
      // Tags that fail the filters fill in details instead, and keys not listed here are ignored.
      // A key in keyFilter whose value fails the values filter also ends up here.
      switch(key) {
        case "addr:street":
          poi.location.address.street = value;
          break;
        case "addr:housenumber":
          poi.location.address.houseNumber = value;
          break;
        case "addr:postcode":
          poi.location.address.postcode = value;
          break;
        case "addr:city":
          poi.location.address.city = value;
          break;
        case "addr:country":
          poi.location.address.country = value;
          break;
        case "opening_hours":
          OpeningHoursParser timetable =
              new OpeningHoursParser(new ByteArrayInputStream(value.getBytes()));
          try {
            // The hours are parsed into rules and printed back as a string. Text that cannot be
            // parsed leaves extra empty.
            poi.extra = Util.rulesToOpeningHoursString(timetable.rules(false));
          } catch (OpeningHoursParseException e) {
            poi.extra = "";
          }
          break;
        case "wheelchair":
          // yes maps to 2, limited to 3 and no to 4. Any other value, such as designated, maps to
          // 1.
          switch (value) {
            case "yes":
              poi.wheelchair = 2;
              break;
            case "no":
              poi.wheelchair = 4;
              break;
            case "limited":
              poi.wheelchair = 3;
              break;
            default:
              poi.wheelchair = 1;
              break;
          }
          break;
        case "operator":
          // operator fills the name only while it is still the default. A later name tag overrides
          // it, but an operator never replaces a name that was already read.
          if (poi.name.equals(context.getString(R.string.poi_name_default))) poi.name = value;
          break;
        case "name":
          poi.name = value;
          break;
      }
      reference = 1;
    }

    // Tag elements are expected to be empty, so nextTag must reach their end tag.
    parser.nextTag();
    parser.require(XmlPullParser.END_TAG, null, "tag");

    return reference;
  }

  /**
   * Skip over data we do not support during parsing
   * @param parser > decomposed raw content
   */
  public void skipElement(XmlPullParser parser)
      throws IOException, XmlPullParserException {
    // Must be called while positioned on a start tag, which counts as depth 1.
    if (parser.getEventType() != XmlPullParser.START_TAG) {
      throw new IllegalStateException();
    }
    // For <a><b/></a>, the start of b raises depth to 2, the end of b lowers it to 1 and the end
    // of a lowers it to 0. The parser is left on a's end tag.
    int depth = 1;
    while (depth != 0) {
      switch (parser.next()) {
        case XmlPullParser.END_TAG:
          depth--;
          break;
        case XmlPullParser.START_TAG:
          depth++;
          break;
      }
    }
  }
}
