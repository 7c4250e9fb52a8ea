/*
 * Reads a phrases XML string into Phrase objects, one for each translation element. parsePhrases
 * walks tags until the closing phrases tag and hands each translation start tag to parsePhrase.
 * That method reads the id and name attributes and then the description child's text, and returns
 * with the parser on the translation's closing tag. Any exception, such as a translation with no
 * id, stops parsing, and the phrases read so far are returned.
 */
package com.soltador.android.fiveinone.xmlparser;

import com.soltador.android.fiveinone.model.Phrase;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PhraseParser {

    /**
     * The log tag.
     */
    public static final String TAG = "PhraseParser";

    /**
     * Parse a sting into a list of {@link Phrase} objects.
     *
     * @param xmlData - the xml data string.
     * @return a list of {@link Phrase} objects.
     */
    public List<Phrase> parsePhrases(String xmlData) {
        List<Phrase> phrases = new ArrayList<Phrase>();

        try {
            // The necessary parsers
            XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
            xmlFactoryObject.setNamespaceAware(false);
            XmlPullParser parser = xmlFactoryObject.newPullParser();

            parser.setInput(new StringReader(xmlData));
            int event = parser.nextTag();

            while (!(event == XmlPullParser.END_TAG && parser.getName().equals("phrases"))) {

                if (event == XmlPullParser.START_TAG && parser.getName().equals("translation")) {
                    phrases.add(parsePhrase(parser));
                }

                event = parser.next();
            }

        } catch (Exception e) {

        }

        return phrases;
    }

    private Phrase parsePhrase(XmlPullParser parser) throws Exception {
        Phrase phrase = new Phrase();

        String id = parser.getAttributeValue(null, "id");
        if (id == null) {
            throw new Exception("Phrase must have an id attr");
        }
        phrase.setId(id);

        // The name attribute becomes the phrase key; it is null when absent.
        phrase.setKey(parser.getAttributeValue(null, "name"));

        int event = parser.nextTag();
        while (!(event == XmlPullParser.END_TAG && parser.getName().equals("translation"))) {

            // If a translation has several description children, the last one read wins.
            if (event == XmlPullParser.START_TAG && parser.getName().equals("description")) {
                String text = parser.nextText();
                phrase.setDescription(text);
            }

            event = parser.next();
        }

        return phrase;
    }
}
