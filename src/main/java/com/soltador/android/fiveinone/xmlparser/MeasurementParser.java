/*
 * Reads a measurements XML string into Measurement objects built from each measurement element's
 * id and description attributes. parseMeasurement walks tags until the closing measurements tag
 * and passes each measurement start tag to parseMeasurementElement, which reads only attributes
 * and does not move the parser. Any exception, such as a measurement with no id, stops parsing,
 * and the measurements collected so far are returned.
 */
package com.soltador.android.fiveinone.xmlparser;

import com.soltador.android.fiveinone.model.Measurement;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MeasurementParser {

    /**
     * The log tag.
     */
    public static final String TAG = "MeasurementParser";

    /**
     * Parse a string into a list of {@link Measurement} objects.
     *
     * @param xmlData - the xml data string.
     * @return a list of {@link Measurement} objects.
     */
    public List<Measurement> parseMeasurement(String xmlData) {
        List<Measurement> measurements = new ArrayList<Measurement>();

        try {
            // The necessary parsers
            XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
            xmlFactoryObject.setNamespaceAware(false);
            XmlPullParser parser = xmlFactoryObject.newPullParser();

            parser.setInput(new StringReader(xmlData));
            int event = parser.nextTag();

            while (!(event == XmlPullParser.END_TAG && parser.getName().equals("measurements"))) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("measurement")) {
                    measurements.add(parseMeasurementElement(parser));
                }
                event = parser.next();
            }

        } catch (Exception e) {

        }

        return measurements;
    }

    /**
     * Throws when id is missing; a missing description is stored as null.
     */
    private Measurement parseMeasurementElement(XmlPullParser parser) throws Exception {
        Measurement measurement = new Measurement();

        String id = parser.getAttributeValue(null, "id");
        if (id == null) {
            throw new Exception("Measurement must have an id attr");
        }
        measurement.setId(id);

        measurement.setDescription(parser.getAttributeValue(null, "description"));

        return measurement;
    }
}
