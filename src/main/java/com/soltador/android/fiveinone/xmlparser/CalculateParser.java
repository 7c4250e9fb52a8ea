/*
 * Turns a calculation-response XML string into a CalculationResult by walking it with a
 * non-namespace-aware pull parser. The two public entry points scan tags until a closing
 * calculations (or calculation) element and hand each recognised block to a nested helper.
 * parseParameters builds Parameter objects through parseParameter, which descends into parseFamily
 * and parseOption, while the warnings, errors and messages helpers descend into their single-item
 * parsers. Each helper is entered with the parser on its opening tag and returns with it on the
 * matching closing tag, so the caller's next() resumes after the block. Besides filling the
 * result, the code writes some blocks and the report id into static and instance fields of
 * SelectCalculationsActivity.
 */
package com.soltador.android.fiveinone.xmlparser;

import android.util.Log;

import com.soltador.android.fiveinone.SelectCalculationsActivity;
import com.soltador.android.fiveinone.model.CalculationResult;
import com.soltador.android.fiveinone.model.Error;
import com.soltador.android.fiveinone.model.Family;
import com.soltador.android.fiveinone.model.Message;
import com.soltador.android.fiveinone.model.Option;
import com.soltador.android.fiveinone.model.Parameter;
import com.soltador.android.fiveinone.model.Parameters;
import com.soltador.android.fiveinone.model.Warning;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parser used on xml containing calculation result
 * 
 */
public class CalculateParser {
    public static final String TAG = "CalculateParser";

    /**
     * Handles a response that holds several results: each parameters-result block is appended to
     * SelectCalculationsActivity.result_calculation and passed to setResultParametersMultiple, and
     * warnings, errors and messages are also stored in the activity's static fields. Any
     * exception, such as a missing id attribute caught by a nested helper, is swallowed and the
     * partly filled result is returned; in that case the report id step after the loop is skipped.
     */
    public CalculationResult parseCalculationResultMultiple(String xmlData)
    {
        CalculationResult result = new CalculationResult();
        try {
            XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
            xmlFactoryObject.setNamespaceAware(false);
            XmlPullParser parser = xmlFactoryObject.newPullParser();

            parser.setInput(new StringReader(xmlData));
            // The report id is read from the raw text, not through the parser, so the first
            // occurrence of reportId anywhere in the string is used, whichever element carries it.
            String valueResultId = getValuefrom(xmlData, "reportId");
            // nextTag skips whitespace and lands on the root element's start tag; the loop treats
            // that tag like any other and ignores it unless it matches a branch.
            int event = parser.nextTag();
            // Set when a parameters-missing or parameters-required block is seen, and then stops
            // the report id from being published after the loop.
            boolean isParameterFound = false;


            // Created once, outside the loop, so parameters from several parameters-available
            // blocks accumulate; for example, blocks of 3 and 2 parameters leave a list of 5, and
            // setAvailableParameters is handed this same growing list each time.
            List<Parameter> paramAvailableList = new ArrayList<Parameter>();
            // Only a closing calculations tag ends this loop; a closing calculation tag does not,
            // which is what lets it cover several calculations.
            while (!(event == XmlPullParser.END_TAG && parser.getName().equals("calculations"))) {
                String name;
                if (event == XmlPullParser.START_TAG) {
                    name = parser.getName();

                    if (name.equals("parameters-available")) {
                        Parameters parameters = parseParameters(parser);
                        Iterator<Parameter> iterParam = parameters.iterator();
                        while (iterParam.hasNext()) {
                            Parameter param = iterParam.next();
                            paramAvailableList.add(param);
                        }

                        result.setAvailableParameters(paramAvailableList);
                    } else if (name.equals("parameters-database")) {
                        // Unlike the available list, a later parameters-database block replaces
                        // the earlier one, and the same holds for the missing block below.
                        result.setDatabaseParameters(parseParameters(parser));
                    } else if (name.equals("parameters-missing") || name.equals("parameters-required")) {
                        isParameterFound = true;
                        result.setMissingParameters(parseParameters(parser));
                        // Advancing here and then continuing has the same effect as falling
                        // through to the shared next() below: the parser moves past the block's
                        // closing tag.
                        event = parser.next();
                        continue;
                    } else if (name.equals("parameters-result")) {
                        Parameters parameters = parseParameters(parser);
                        // Appends to a static list that outlives this call; this method never
                        // clears it, so results from successive responses build up there.
                        SelectCalculationsActivity.result_calculation.add(parameters);
                        result.setResultParametersMultiple(parameters);
                    } else if (name.equals("warnings")) {
                        // The assignment expression stores the list in the static field and passes
                        // that same list to the result.
                        result.setWarnings(SelectCalculationsActivity.result_warning = parseWarnings(parser));
                    } else if (name.equals("errors")) {
                        result.setErrors(SelectCalculationsActivity.result_error = parseErrors(parser));
                    } else if (name.equals("messages")) {
                        result.setMessages(SelectCalculationsActivity.result_messgae = parseMessages(parser));
                    }
                }
                event = parser.next();
            }
            // The id is published only when a reportId was found and no missing or required block
            // appeared anywhere in the response; the fragment is updated only if frag_obj is set.
            if (valueResultId != null) {
                if (!isParameterFound) {
                    SelectCalculationsActivity.getInstance().ResultId = valueResultId;

                    if (SelectCalculationsActivity.getInstance().frag_obj != null) {
                        SelectCalculationsActivity.getInstance().frag_obj.setReportId(SelectCalculationsActivity.getInstance().ResultId);
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Handles a single calculation. The loop ends at the first closing calculation or calculations
     * tag, later blocks replace earlier ones, and only errors are mirrored into a static activity
     * field. A failure while reading a missing or required block is logged, and parsing continues
     * from wherever the parser stopped. Any other exception ends parsing, and the partial result
     * is returned.
     */
    public CalculationResult parseCalculationResult(String xmlData) {
        CalculationResult result = new CalculationResult();
        try {
            XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
            xmlFactoryObject.setNamespaceAware(false);
            XmlPullParser parser = xmlFactoryObject.newPullParser();

            parser.setInput(new StringReader(xmlData));
            boolean isParameterFound = false;
            int event = parser.nextTag();

            while (!(event == XmlPullParser.END_TAG && ((parser.getName().equals("calculation")) || (parser.getName().equals("calculations"))))) {
                String name;
                if (event == XmlPullParser.START_TAG) {
                    name = parser.getName();

                    if (name.equals("parameters-available")) {
                        result.setAvailableParameters(parseParameters(parser));
                    } else if (name.equals("parameters-database")) {
                        result.setDatabaseParameters(parseParameters(parser));
                    } else if (name.equals("parameters-missing") || name.equals("parameters-required")) {
                        isParameterFound = true;
                        // Caught locally so that a malformed missing block does not discard the
                        // result; the outer loop's next() then resumes from the parser's current
                        // position, which may be inside that block.
                        try {
                            result.setMissingParameters(parseParameters(parser));
                        } catch (Exception e) {
                            Log.e("", "", e);
                        }
                    } else if (name.equals("parameters-result")) {
                        Parameters parameters = parseParameters(parser);

                        result.setResultParameters(parameters);
                        // The report id is taken only when a result block holds at least one
                        // parameter. The flag check depends on order: a missing block that appears
                        // after the result block does not stop the id from being published.
                        if (parameters.size() > 0) {
                            // Searches the raw string again, so the first reportId text in the
                            // whole response is used, not necessarily one inside this block.
                            String valueResultId = getValuefrom(xmlData, "reportId");
                            if ((valueResultId != null)) {
                                if (!isParameterFound) {
                                    SelectCalculationsActivity.getInstance().ResultId = valueResultId;

                                    if (SelectCalculationsActivity.getInstance().frag_obj != null) {
                                        SelectCalculationsActivity.getInstance().frag_obj.setReportId(SelectCalculationsActivity.getInstance().ResultId);
                                    }
                                }
                            }
                        }
                    } else if (name.equals("warnings")) {
                        result.setWarnings(parseWarnings(parser));
                    } else if (name.equals("errors")) {
                        result.setErrors(SelectCalculationsActivity.result_error = parseErrors(parser));
                    } else if (name.equals("messages")) {
                        result.setMessages(parseMessages(parser));
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns the quoted text after the first occurrence of attributeName, skipping the name plus
     * two characters (for reportId="42" the index lands on 4). Returns null when attributeName does
     * not occur. Assumes the form name="..." with no spaces; if no closing quote follows, indexOf
     * returns -1 and substring throws.
     */
    private String getValuefrom(String xmlData, String attributeName) {
        if (xmlData.indexOf(attributeName) != -1) {
            int index = xmlData.indexOf(attributeName) + attributeName.length() + 2;
            int indexend = xmlData.indexOf('\"', index);
            return new StringBuffer(xmlData).substring(index, indexend);
        }
        return null;
    }

    /**
     * Expects the parser on the opening errors tag. nextTag moves to the first child, each error
     * start tag is delegated and other tags are skipped, until the closing errors tag. An empty
     * errors element gives an empty list, since nextTag lands straight on its closing tag. An
     * exception from parseError propagates and abandons the whole list.
     */
    private List<Error> parseErrors(XmlPullParser parser) throws Exception {
        List<Error> errors = new ArrayList<Error>();
        String name;
        int event = parser.nextTag();
        while (!(event == XmlPullParser.END_TAG && parser.getName()
                .equals("errors"))) {
            // getName is null on text events, but the event test comes first in the condition
            // below, so equals is never called on null.
            name = parser.getName();
            if (event == XmlPullParser.START_TAG && name.equals("error")) {
                errors.add(parseError(parser));
            }
            event = parser.next();
        }
        return errors;
    }
    
	/**
	 * Walks warning children the same way parseErrors walks error children, ending at the closing
	 * warnings tag.
	 */
	private List<Warning> parseWarnings(XmlPullParser parser) throws Exception{
		List<Warning> warnings= new ArrayList<Warning>();
		String name;
		int event = parser.nextTag();
		while (!(event == XmlPullParser.END_TAG && parser.getName()
                .equals("warnings"))){
			name = parser.getName();
			if(event == XmlPullParser.START_TAG && name.equals("warning")){
				warnings.add(parseWarning(parser));
			}
			event = parser.next();
		}
		return warnings;
	}
	
	/**
	 * Walks message children the same way, ending at the closing messages tag.
	 */
	private List<Message> parseMessages(XmlPullParser parser) throws Exception{
		List<Message> messages = new ArrayList<Message>();
		String name;
		int event = parser.nextTag();
		while(! (event == XmlPullParser.END_TAG && parser.getName()
                .equals("messages"))){
			name = parser.getName();
			if(event==XmlPullParser.START_TAG && name.equals("message")){
				messages.add(parseMessage(parser));
				
			}
			event = parser.next();
		}
		return messages;
	}	
	
	/**
	 * Requires an id attribute; without one it throws, and through the public methods' catch
	 * blocks this ends the rest of the response. Only key and description children are read, via
	 * nextText, which leaves the parser on the child's end tag so the following next() moves past
	 * it.
	 */
	private Error parseError(XmlPullParser parser) throws Exception {
        String id = parser.getAttributeValue(null, "id");
        if (id == null) {
            throw new Exception("Error tag must have id attribute");
        }

        Error error = new Error(id);
        String name;
        int event = parser.nextTag();
        while (!(event == XmlPullParser.END_TAG && parser.getName().equals("error"))) {
            name = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                if (name.equals("key")) {
                    error.setKey(parser.nextText());
                } else if (name.equals("description")) {
                    error.setDescription(parser.nextText());
                }
            }
            event = parser.next();
        }
        return error;
    }
	
	/**
	 * Mirrors parseError for a warning element, with the same id requirement and the same key and
	 * description children.
	 */
	private Warning parseWarning(XmlPullParser parser) throws Exception {
        String id = parser.getAttributeValue(null, "id");
        if (id == null) {
            throw new Exception("Warning tag must have id attribute");
        }

        Warning warning = new Warning(id);
        String name;
        int event = parser.nextTag();
        while (!(event == XmlPullParser.END_TAG && parser.getName().equals("warning"))) {
            name = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                if (name.equals("key")) {
                    warning.setKey(parser.nextText());
                } else if (name.equals("description")) {
                    warning.setDescription(parser.nextText());
                }
            }
            event = parser.next();
        }
        return warning;
    }
	
	 /**
	  * Mirrors parseError for a message element, with the same id requirement and the same key and
	  * description children.
	  */
	 private Message parseMessage(XmlPullParser parser) throws Exception {
	        String id = parser.getAttributeValue(null, "id");
	        if (id == null) {
	            throw new Exception("Message tag must have id attribute");
	        }

	        Message message = new Message(id);
	        String name;
	        int event = parser.nextTag();
	        while (!(event == XmlPullParser.END_TAG && parser.getName().equals("message"))) {
	            name = parser.getName();
	            if (event == XmlPullParser.START_TAG) {
	                if (name.equals("key")) {
	                    message.setKey(parser.nextText());
	                } else if (name.equals("description")) {
	                    message.setDescription(parser.nextText());
	                }
	            }
	            event = parser.next();
	        }
	        return message;
	    }

	    
	 /**
	  * Collects "parameter" children until the end tag whose name matches the tag the parser was
	  * on when called, so it serves every parameters-* block.
	  */
	 private Parameters parseParameters(XmlPullParser parser) throws Exception {
        Parameters params = new Parameters();
        // Remembered so the loop ends at this block's own closing tag, for example
        // parameters-result, whatever the block is called.
        String startTag = parser.getName();
        int event = parser.nextTag();

        while (!(event == XmlPullParser.END_TAG && parser.getName()
                .equals(startTag))) {
            if (event == XmlPullParser.START_TAG) {
                if (parser.getName().equals("parameter")) {
                    params.add(parseParameter(parser));
                }
            }
            event = parser.next();
        }
        return params;
    }

    /**
     * Requires id and name attributes and reads each known child as text, except family, which is
     * parsed as a nested element. nextText throws if an element contains child tags, so every
     * known child other than family must hold text only.
     */
    private Parameter parseParameter(XmlPullParser parser) throws Exception {
        String id = parser.getAttributeValue(null, "id");
        if (id == null) {
            throw new Exception("Parameter tag must have id attribute");
        }

        String name = parser.getAttributeValue(null, "name");
        if (name == null) {
            throw new Exception("Parameter tag must have name attribute");
        }

        Parameter param = new Parameter(id, name);
        String s;
        int event = parser.nextTag();

        while (!(event == XmlPullParser.END_TAG && parser.getName().equals("parameter"))) {
			// Once the name attribute has been passed to the constructor, the name variable is
			// reused for each child tag name.
			name = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                if (name.equals("description")) {
                    param.setDescription(parser.nextText());
                } else if (name.equals("presentation")) {
                    param.setPresentation(parser.nextText());
                } else if (name.equals("uom")) {
                    param.setUom(parser.nextText());
                } else if (name.equals("value")) {
                    param.setValue(parser.nextText());
                } else if (name.equals("subCalculation")) {
                    param.setSubCalculation(parser.nextText());
                } else if (name.equals("dataType")) {
                    s = parser.nextText();
                    // A non-numeric dataType such as abc is ignored and setDataType is not called,
                    // so the Parameter keeps its own default.
                    try {
                        param.setDataType(Integer.parseInt(s));
                    } catch (NumberFormatException e) {
                    }
                } else if (name.equals("value-min")) {
                    param.setValueMin(parser.nextText());
                } else if (name.equals("value-max")) {
                    param.setValueMax(parser.nextText());
                } else if (name.equals("family")) {
                    // parseFamily consumes the whole family element, so description or
                    // presentation tags inside its options are not mistaken for the parameter's
                    // own.
                    param.getFamilies().add(parseFamily(parser));
                } else if (name.equals("dependsOn")) {
                    param.setDependsOn(parser.nextText());
                } else if (name.equals("dependsOnValue")) {
                    param.setDependsValue(parser.nextText());
                } else if (name.equals("smaller-than")) {
                    param.setSmallerThan(parser.nextText());
                } else if (name.equals("bigger-than")) {
                    param.setBiggerThan(parser.nextText());
                } else if (name.equals("value-default")) {
                    param.setDefaultValue(parser.nextText());
                }
            }
            event = parser.next();

        }
        return param;
    }

    /**
     * Requires id and name attributes and collects option children until the closing family tag;
     * any other tags inside are stepped over.
     */
    private Family parseFamily(XmlPullParser parser) throws Exception {
        String id = parser.getAttributeValue(null, "id");
        if (id == null) {
            throw new Exception("Family tag must have id attribute");
        }

        String name = parser.getAttributeValue(null, "name");
        if (name == null) {
            throw new Exception("Family tag must have name attribute");
        }

        Family family = new Family(id, name);
        int event = parser.nextTag();
        while (!(event == XmlPullParser.END_TAG && parser.getName().equals("family"))) {
            name = parser.getName();
            if (event == XmlPullParser.START_TAG && name.equals("option")) {
                family.addOption(parseOption(parser));
            }
            event = parser.next();
        }
        return family;
    }

    /**
     * Requires an id attribute, then reads presentation, skip and description children until the
     * closing option tag.
     */
    private Option parseOption(XmlPullParser parser) throws Exception {
        String id = parser.getAttributeValue(null, "id");
        if (id == null) {
            throw new Exception("Option tag must have id attribute");
        }

        Option opt = new Option(id);
        String name = "";
        int event = parser.nextTag();

        while (!(event == XmlPullParser.END_TAG && parser.getName().equals("option"))) {
            name = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                if (name.equals("presentation")) {
                    opt.setPresentation(parser.nextText());
                } else if (name.equals("skip")) {
                    String v = parser.nextText();
                    // Only the text true, in any case, sets skip: TRUE gives true, while 1, yes or
                    // an empty element give false.
                    opt.setSkip("true".equalsIgnoreCase(v));
                } else if (name.equals("description")) {
                    opt.setDescription(parser.nextText());
                }
            }
            event = parser.next();
        }
        return opt;
    }
}
