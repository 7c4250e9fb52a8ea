/*
 * Reads a products XML string into Product objects, each with its text fields, an explorer flag
 * and a list of Property objects. parseProducts walks tags until the closing products tag and
 * hands each product start tag to parseProduct, which reads the known children and passes each
 * property child to parseProperty. Each nested parser starts on its element's opening tag and
 * returns on its closing tag, so the caller's next() continues after it. Any exception, including
 * a missing id on a product or property, ends parsing, and the products read so far are returned.
 */
package com.soltador.android.fiveinone.xmlparser;

import com.soltador.android.fiveinone.model.Product;
import com.soltador.android.fiveinone.model.Property;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ProductsParser {

	/**
	 * The log tag.
	 */
	public static final String TAG = "ProductsParser";

	/**
	 * Parse a sting into a list of {@link Product} objects.
	 * 
	 * @param xmlData
	 *            - the xml data string.
	 * @return a list of {@link Product} objects.
	 */
	public List<Product> parseProducts(String xmlData) {
		List<Product> products = new ArrayList<Product>();

		try {
			// The necessary parsers
			XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
			xmlFactoryObject.setNamespaceAware(false);
			XmlPullParser parser = xmlFactoryObject.newPullParser();

			// read Products
			parser.setInput(new StringReader(xmlData));
			int event = parser.nextTag();

			while (!(event == XmlPullParser.END_TAG && parser.getName()
					.equals("products"))) {

				if (event == XmlPullParser.START_TAG
						&& parser.getName().equals("product")) {
					products.add(parseProduct(parser));
				}

				event = parser.next();
			}

		} catch (Exception e) {

		}

		return products;
	}

	/**
	 * Requires an id attribute. Known children are read with nextText, which needs text-only
	 * content and leaves the parser on the child's end tag; other children are stepped through tag
	 * by tag.
	 */
	private Product parseProduct(XmlPullParser parser) throws Exception {
		Product product = new Product();

		String id = parser.getAttributeValue(null, "id");
		if (id == null) {
			throw new Exception("Product must have an id attr");
		}
		product.setId(id);

		String name = "";
		int event = parser.nextTag();
		while (!(event == XmlPullParser.END_TAG && parser.getName().equals(
				"product"))) {
			name = parser.getName();
			if (event == XmlPullParser.START_TAG) {
				if (name.equals("designation")) {
					product.setDesignation(parser.nextText());
				} else if (name.equals("typeId")) {
					product.setTypeId(parser.nextText());
				} else if (name.equals("typestext")) {
					product.setTypestext(parser.nextText());
				}
				else if(name.equals("type")){
					product.setType(parser.nextText());
				}
				else if (name.equals("property")) {
					// parseProperty consumes the whole property element, so its presentation,
					// value and uom tags never reach this loop.
					Property p = parseProperty(parser);
					product.addProperty(p);
				} else if (name.equals("explorer")) {
					String v = parser.nextText();
					// Only the text true, in any case, gives true: TRUE is true, while yes or 1 is
					// false.
					product.setExplorer(v.equalsIgnoreCase("true"));
				}
			}
			event = parser.next();
		}

		return product;
	}

	/**
	 * Requires an id, then reads presentation, value and uom children until the closing property
	 * tag; a repeated child overwrites the earlier value.
	 */
	private Property parseProperty(XmlPullParser parser) throws Exception {
		Property property = new Property();

		String id = parser.getAttributeValue(null, "id");
		if (id == null) {
			throw new Exception("Property tag must have id attribute");
		}
		property.setId(id);

		String name = "";
		int event = parser.nextTag();
		while (!(event == XmlPullParser.END_TAG && parser.getName().equals(
				"property"))) {
			name = parser.getName();
			if (event == XmlPullParser.START_TAG) {
				if (name.equals("presentation")) {
					property.setPresentation(parser.nextText());
				} else if (name.equals("value")) {
					property.setValue(parser.nextText());
				} else if (name.equals("uom")) {
					property.setUom(parser.nextText());
				}
			}
			event = parser.next();
		}

		return property;
	}

}
