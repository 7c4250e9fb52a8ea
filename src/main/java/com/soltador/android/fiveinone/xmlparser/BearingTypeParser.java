/*
 * Turns a bearing-groups XML string into BearingType objects with a pull parser, reading the
 * attributes and child elements of each type element until the closing bearing-groups tag.
 */
package com.soltador.android.fiveinone.xmlparser;

import com.soltador.android.fiveinone.model.BearingType;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class BearingTypeParser {
	
	public static final String TAG = "BearingTypeParser";
	
	/**
	 * Any exception, such as malformed XML or a type without an id, stops parsing and returns the
	 * types read so far, which may be an empty list.
	 */
	public List<BearingType> parseBearingType(String xml) {
		List<BearingType> bearingTypes = new ArrayList<BearingType>();
		try {
		    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(false);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(xml));
			
			// nextTag skips whitespace but throws on other leading content, which yields the empty
			// list.
			int eventType = xpp.nextTag();
			while (!(eventType == XmlPullParser.END_TAG && xpp.getName().equals("bearing-groups"))) {
			    if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("type")) {
			    	bearingTypes.add(this.parseBearingType(xpp));
			    }
				eventType = xpp.next();
			}
		} catch (Exception e) {}
		return bearingTypes;
	}
	
	/**
	 * Reads one type element; an id is required and the name is optional, iconUrl and presentation
	 * children fill their fields, and other children are skipped up to the closing type tag.
	 */
	private BearingType parseBearingType(XmlPullParser xpp) throws Exception {
		BearingType bearingType = new BearingType();
		String id = xpp.getAttributeValue(null, "id");
		if (id == null) {
			throw new Exception("BearingType must have an id attr");
		}
		bearingType.setId(id);
		bearingType.setName(xpp.getAttributeValue(null, "name"));
		
		int eventType = xpp.nextTag();
		while (!(eventType == XmlPullParser.END_TAG && xpp.getName().equals("type"))) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = xpp.getName();
				if (name.equals("iconUrl")) {
					// nextText leaves the parser on the child's end tag, so the following next
					// moves past that tag.
					bearingType.setIconUrl(xpp.nextText());
				} else if (name.equals("presentation")) {
					bearingType.setPresentation(xpp.nextText());
				}
			}
			eventType = xpp.next();
		}
		return bearingType;
	}
}
