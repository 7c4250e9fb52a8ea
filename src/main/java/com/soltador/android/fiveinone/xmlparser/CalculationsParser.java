package com.soltador.android.fiveinone.xmlparser;

import com.soltador.android.fiveinone.model.Calculation;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parser used on xml containging a list of Calculations
 * 
 */
public class CalculationsParser {
	
	public static final String TAG = "CalculationParser";

	/**
	 * Returns the calculations found before the closing "calculations" tag or the end of the
	 * document; on a parse or IO failure it returns those read so far.
	 */
	public List<Calculation> parseCalculations(String xmlResponse){
		
		List<Calculation> calcs = new ArrayList<Calculation>();
		
		try {
		            
		        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
		        xmlFactoryObject.setNamespaceAware(false);
		        XmlPullParser parser = xmlFactoryObject.newPullParser();
		          
		        parser.setInput(new StringReader (xmlResponse));
		         
		        int event = parser.nextTag();  
		        
		        while (event != XmlPullParser.END_DOCUMENT && !(event == XmlPullParser.END_TAG && 
		        		 parser.getName().equals("calculations")))
                {
                    if (event == XmlPullParser.START_TAG &&
                            parser.getName().equals("calculation"))
                    {
                        // A null comes back for a calculation without an integer id, and it is
                        // left out.
                        Calculation c = parseCalculation(parser);
                        if (c != null) {
                            calcs.add(c);
                        }
                    }
                     event = parser.next();
                }
		        
		} 
		catch (XmlPullParserException e) {
		} catch (IOException e) {
		}
    
		return calcs;
	}
	
	/**
	 * Expects the parser on a "calculation" start tag and leaves it on the matching end tag (or the
	 * end of a truncated document), even when returning null. A missing id reaches parseInt as
	 * null, which also throws NumberFormatException.
	 */
	private Calculation parseCalculation(XmlPullParser parser) throws XmlPullParserException, IOException{
		
		Calculation calc = new Calculation();
		String name;
		// set by a presentation, cleared again by a level or an error
		boolean gotPres=false;
		
		// parse the id
		String idValue = parser.getAttributeValue(null, "id");
		try {
            calc.setId(Integer.parseInt(idValue));
        }
        catch (NumberFormatException e) {
            //if there is no proper id, skip this Calculations
            return null;
        }
		
		// set the other properties
		int event = parser.nextTag();
		while (event != XmlPullParser.END_DOCUMENT && !(event == XmlPullParser.END_TAG && parser.getName().equals("calculation"))){
			
            if (event == XmlPullParser.START_TAG) {
                name = parser.getName();
                // After a presentation, further url, description and presentation tags are ignored
                // until a level or error tag clears the flag, so only the first of each group is
                // kept.
                if (name.equals("calculationUrl") && !gotPres) {
                    calc.setCalculationUrl(parser.nextText());
                } else if (name.equals("description") && !gotPres){
                    calc.setDescription(parser.nextText());
                } else if (name.equals("presentation") && !gotPres) {
                    calc.setPresentation(parser.nextText());
                    gotPres=true;
                } else if (name.equals("level")) {
                    calc.setLevel(parser.nextText());
                    gotPres=false;
                } else if (name.equals("error")) {
                    // The error text is read only to move past it and is discarded.
                    parser.nextText();
                    gotPres=false;
                }
            }
            event = parser.next();
		}
		
		return calc;
	}
}
