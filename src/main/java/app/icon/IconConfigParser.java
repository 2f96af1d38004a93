/*
 * Streams an XML document through the platform pull parser and builds a marker definition from the
 * attributes of each icon start tag, skipping all other events. A definition that
 * MarkerDefinition.create rejects is reported and left out, while a malformed document is reported
 * and ends the read, keeping the definitions built so far.
 */
package app.icon;

import android.util.Xml;

import app.error.ErrorReporter;
import app.error.MessageException;
import app.place.MarkerDefinition;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads iconconfig.xml: one {@code <icon country="" name="" text="" color="" .../>} element per
 * marker definition, the attributes named as MarkerDefinition.create reports them.
 */
public class IconConfigParser {
    public IconConfigParser(int ignored) {}

    public ArrayList<MarkerDefinition> parse(InputStream in) throws IOException {
        ArrayList<MarkerDefinition> definitions = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding makes the parser take the encoding from the XML declaration or its
            // default.
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !parser.getName().equals("icon")) continue;
                try {
                    // An attribute missing from the tag comes back from getAttributeValue as null
                    // and is passed on as null.
                    definitions.add(MarkerDefinition.create(
                            parser.getAttributeValue(null, "country"),
                            parser.getAttributeValue(null, "name"),
                            parser.getAttributeValue(null, "text"),
                            parser.getAttributeValue(null, "colorRegular"),
                            parser.getAttributeValue(null, "color"),
                            parser.getAttributeValue(null, "colorSecondary"),
                            parser.getAttributeValue(null, "colorSecondaryFactor")));
                } catch (MessageException e) {
                    ErrorReporter.getInstance().report(e);
                }
            }
        } catch (XmlPullParserException e) {
            ErrorReporter.getInstance().report(e);
        } finally {
            // Closing in finally covers parse errors and read errors alike, and an IOException
            // still reaches the caller after the close.
            in.close();
        }
        return definitions;
    }
}
