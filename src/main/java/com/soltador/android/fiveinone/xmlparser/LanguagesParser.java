/*
 * Reads a languages XML string into Language objects, taking id, name and description from each
 * language element's attributes. parseLanguages walks tags until the closing languages tag and
 * hands each language start tag to parseLangauge, which reads only attributes and does not move
 * the parser. Any exception, including a language with no id, ends parsing, and the languages read
 * so far are returned.
 */
package com.soltador.android.fiveinone.xmlparser;

import com.soltador.android.fiveinone.model.Language;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LanguagesParser {

    /**
     * The log tag.
     */
    public static final String TAG = "LanguagesParser";

    /**
     * Parse a sting into a list of {@link Language} objects.
     *
     * @param xmlData - the xml data string.
     * @return a list of {@link Language} objects.
     */
    public List<Language> parseLanguages(String xmlData) {
        List<Language> languages = new ArrayList<Language>();

        try {
            // The necessary parsers
            XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
            xmlFactoryObject.setNamespaceAware(false);
            XmlPullParser parser = xmlFactoryObject.newPullParser();

            parser.setInput(new StringReader(xmlData));
            int event = parser.nextTag();

            while (!(event == XmlPullParser.END_TAG && parser.getName().equals("languages"))) {

                if (event == XmlPullParser.START_TAG && parser.getName().equals("language")) {
                    languages.add(parseLangauge(parser));
                }

                event = parser.next();
            }

        } catch (Exception e) {

        }

        return languages;
    }

    /**
     * Requires an id attribute; name and description are stored as getAttributeValue returns them,
     * which is null when an attribute is absent.
     */
    private Language parseLangauge(XmlPullParser parser) throws Exception {
        Language language = new Language();

        String id = parser.getAttributeValue(null, "id");
        if (id == null) {
            throw new Exception("BearingType must have an id attr");
        }
        language.setId(id);

        language.setName(parser.getAttributeValue(null, "name"));
        language.setDescription(parser.getAttributeValue(null, "description"));

        return language;
    }
}
