/*
 * Turns each server request the app makes into a RestCall POST, then parses the XML reply and
 * passes the result to an IRestResult listener. Every request method builds its parameter list
 * through createParameters, adds its own fields and starts a RestCall tagged with an OP_ constant.
 * The call later invokes onRestCallResponse, and processResult picks the parser by that constant.
 * Besides its listener, the class shares state with SelectCalculationsActivity: it reads the
 * static selection list and search filter, and writes H_VAL from every non-null reply.
 */
package com.soltador.android.fiveinone.restclient;

import android.content.Context;
import android.content.SharedPreferences;

import com.soltador.android.fiveinone.Constants;
import com.soltador.android.fiveinone.SelectCalculationsActivity;
import com.soltador.android.fiveinone.model.BearingType;
import com.soltador.android.fiveinone.model.Calculation;
import com.soltador.android.fiveinone.model.Parameter;
import com.soltador.android.fiveinone.model.Product;
import com.soltador.android.fiveinone.xmlparser.BearingTypeParser;
import com.soltador.android.fiveinone.xmlparser.CalculateParser;
import com.soltador.android.fiveinone.xmlparser.CalculationsParser;
import com.soltador.android.fiveinone.xmlparser.LanguagesParser;
import com.soltador.android.fiveinone.xmlparser.MeasurementParser;
import com.soltador.android.fiveinone.xmlparser.PhraseParser;
import com.soltador.android.fiveinone.xmlparser.ProductsParser;
import com.soltador.android.fiveinone.xmlparser.VersionParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ServiceHelper {

	/**
	 * May be null, in which case processResult drops every reply.
	 */
	protected IRestResult mCallback;	
	public static ServiceHelper newServiceHelper(IRestResult result) {
		return new ServiceHelper(result);
	}

	/**
	 * Operation ids carried through RestCall. processResult maps 1 to 8 and 16 to parsers, and any
	 * other id, including OP_GET_INTRO and OP_MAIL_QUERY, reaches only the default branch.
	 */
	public static final int OP_GET_CALCULATIONS = 1;
	public static final int OP_CALCULATE = 2;
	public static final int OP_GET_PRODUCTS = 3;
	public static final int OP_GET_BEARINGTYPES = 4;
	public static final int OP_GET_LANGUAGES = 5;
	public static final int OP_GET_MEASUREMENT = 6;
	public static final int OP_GET_PHRASE = 7;
	public static final int OP_GET_VERSION = 8;
	public static final int OP_GET_INTRO = 9;
	public static final int OP_UPDATE_PRODUCT = 16;
	
	public static final int OP_MAIL_QUERY = 17;

	public ServiceHelper(IRestResult callback) {
		mCallback = callback;
	}

	public void getCalculations(String server, String language) {
		RestCall restCall = new RestCall(this, OP_GET_CALCULATIONS, "/Calculations", server, createParameters(language, null));
		restCall.execute();
	}

	public void getCalculationsTab(String server, String productID, String language) {
		// The product id rides in the URL query while the language is still posted in the body,
		// and the reply is parsed as a calculation list, as in getCalculations.
		RestCall restCall = new RestCall(this, OP_GET_CALCULATIONS, "/Calculations?productId="+productID, server, createParameters(language, null));
		restCall.execute();
	}

	public void calculate(Calculation calculation, Map<Parameter, String> parameters, Product product, String server, String language, String units) {
		String scResource = "/Calculations";
		// One selected calculation goes to /Calculate and several go to /Calculations, but any
		// non-empty parameter map then forces /Calculate. For example, three selections with no
		// parameters post to /Calculations, while the same selections with parameters post to
		// /Calculate.
		if(SelectCalculationsActivity.selectedCalculation_arraylist.size()==1){
			scResource = "/Calculate";
		}else{
			scResource = "/Calculations";
		}
		
		if(parameters!=null){
			if(parameters.size()>0){
				scResource = "/Calculate";
			}
		}
		
		StringBuilder calc_id_string = new StringBuilder();
		int len = SelectCalculationsActivity.selectedCalculation_arraylist.size();
		// Only with several selections are the ids joined with commas, skipping 1234, 12345 and
		// 12346; for ids 3, 7 and 9 the field becomes "3,7,9".
		if(len>1){
			for(int i=0;i<len;i++){
				if(( SelectCalculationsActivity.selectedCalculation_arraylist.get(i).getId()!=1234) &&
					( SelectCalculationsActivity.selectedCalculation_arraylist.get(i).getId()!=12345) &&
					( SelectCalculationsActivity.selectedCalculation_arraylist.get(i).getId()!=12346)){
					calc_id_string.append(SelectCalculationsActivity.selectedCalculation_arraylist.get(i).getId());
					if(i<len-1){
						calc_id_string.append(",");
					}
				}
			}	
		}
		
		
		List<NameValuePair> params = createParameters(language, units);

		if (calculation != null){
			// With one selection, the id comes from the calculation argument rather than from the
			// list, and the field is sent only when calculation is non-null.
			if(SelectCalculationsActivity.selectedCalculation_arraylist.size()==1){
				params.add(new BasicNameValuePair("calculation", Integer.toString(calculation.getId())));
			}else{
				params.add(new BasicNameValuePair("calculation", calc_id_string.toString()));
			}
		}

		if (product != null){
			params.add(new BasicNameValuePair("productId", product.getId()));
		}

		if (parameters != null) {
			Set<Entry<Parameter, String>> paramsSet = parameters.entrySet();
			for (Entry<Parameter, String> param : paramsSet)
			{
				// Each parameter is sent under its Parameter name, in the map's iteration order.
				params.add(new BasicNameValuePair(param.getKey().getName(), param.getValue()));
				//Send H as -1 when radioLubrication is 3
				if(param.getKey().getName().equals("radioLubrication") && param.getValue().equals("3") ){
					params.add(new BasicNameValuePair(new String("H"), new String("-1")));
				}
			}
		}
		
		RestCall restCall = new RestCall(this, OP_CALCULATE, scResource, server, params);
		restCall.execute();
	}


	public void getUpdateProducts(String server, String language, String units, String productId) {		
		List<NameValuePair> params = createParameters(language, units);

		// The calculation field is fixed to 1 here, and the reply is parsed as a product list
		// under OP_UPDATE_PRODUCT.
		params.add(new BasicNameValuePair("calculation", "1"));
		params.add(new BasicNameValuePair("productId", productId));
		
		RestCall restCall = new RestCall(this,  OP_UPDATE_PRODUCT, "/Products", server, params);
		restCall.execute();
	}

	public void getProducts(Calculation calculation, String designation, String server, String language, String units) {
		// Decimal commas in the designation become dots before sending, so designation must be
		// non-null.
		designation = designation.replace(",", ".");	
		List<NameValuePair> params = createParameters(language, units);
		
		// Without a calculation, the request is made for id 1.
		int id = 1;
		if (calculation != null)
			id = calculation.getId();
		params.add(new BasicNameValuePair("calculation", Integer.toString(id)));
		// The static filter picks the match mode: 0 means prefix, 1 means exact, and any other
		// value means suffix.
		if(SelectCalculationsActivity.search_filter_bearing == 0){
			params.add(new BasicNameValuePair("designationStartsWith", designation));
		}else if(SelectCalculationsActivity.search_filter_bearing == 1){
			params.add(new BasicNameValuePair("designation", designation));
		}else{
			params.add(new BasicNameValuePair("designationEndsWith", designation));
		}
		
		RestCall restCall = new RestCall(this, OP_GET_PRODUCTS, "/Products", server, params);
		restCall.execute();
	}
	
	public void getProducts(Calculation calculation, String diamO_min, String diamO_max, String diamI_min, String diamI_max, BearingType bearingType, String server, String language, String units) {	
		List<NameValuePair> params = createParameters(language, units);
		int id = 1;
		if (calculation != null)
			id = calculation.getId();
		params.add(new BasicNameValuePair("calculation", Integer.toString(id)));

		// Empty diameter bounds are left out of the request; all four strings and bearingType must
		// be non-null.
		if(diamI_max.length()>0){
			params.add(new BasicNameValuePair("diameterInnerMax", diamI_max));
		}

		if(diamI_min.length()>0){
			params.add(new BasicNameValuePair("diameterInnerMin", diamI_min));
		}

		if(diamO_max.length()>0){
			params.add(new BasicNameValuePair("diameterOuterMax", diamO_max));
		}

		if(diamO_min.length()>0){
			params.add(new BasicNameValuePair("diameterOuterMin", diamO_min));
		}

		params.add(new BasicNameValuePair("bearingType", bearingType.getName()));

		RestCall restCall = new RestCall(this, OP_GET_PRODUCTS, "/Products", server, params);
		restCall.execute();
	}

	public void getBearingTypes(String server, String language) {
		RestCall restCall = new RestCall(this, OP_GET_BEARINGTYPES, "/BearingType", server, createParameters(language, null));
		restCall.execute();
	}

	public void getLanguages(String server, String language) {
		RestCall restCall = new RestCall(this, OP_GET_LANGUAGES, "/Languages", server, createParameters(language, null));
		restCall.execute();
	}

	public void getMeasurements(String server, String language) {
		RestCall restCall = new RestCall(this, OP_GET_MEASUREMENT, "/Measurements", server, createParameters(language, null));
		restCall.execute(); 	
	}


	public void getPhrases(String server, String language) {
		// The language is sent twice: trimmed in the URL query and untrimmed in the body.
		RestCall restCall = new RestCall(this, OP_GET_PHRASE, "/Phrase?language="+language.trim(), server, createParameters(language, null));
		restCall.execute(); 	
	}

	public void getVersion(Context context) {
		// Language and server come from the saved settings, defaulting to "EN" and
		// Constants.Defaults.SERVER, and the request also carries the protocol version from
		// Constants.
		SharedPreferences settings = context.getSharedPreferences(Constants.Preference.SETTINGS, Context.MODE_PRIVATE);
		String language = settings.getString(Constants.SettingsPreference.KEY_LANGUAGE, "EN");
		String server = settings.getString(Constants.SettingsPreference.KEY_SERVER, Constants.Defaults.SERVER);

		List<NameValuePair> params = createParameters(language, null);
		params.add(new BasicNameValuePair("protocolVersion", Integer.toString(Constants.SkfServerProtocol.Version)));
		RestCall restCall = new RestCall(this, OP_GET_VERSION, "/Version", server, params); 
		restCall.execute();
	}

	public void onRestCallResponse(RestCall restCall) {
		// Called by RestCall on the UI thread; a failed or cancelled call arrives here with a null
		// string.
		String xmlOutput = restCall.getXmlString();
		processResult(restCall.getOperationId(), xmlOutput);
	}
	
	/**
	 * Finds the first <presentation>H</presentation> marker and stores the text between the next
	 * <value> and </value> in SelectCalculationsActivity.H_VAL. For
	 * "<presentation>H</presentation><value>5</value>", the slice ends before </value> and the
	 * text after <value> (index plus its 7 characters) is "5". A reply without the marker leaves
	 * H_VAL unchanged. A marker with no later </value> makes substring throw, and the catch then
	 * sets H_VAL to "".
	 */
	public void getH_Value(String xmlOutput){
		try {
			if(xmlOutput.toString().indexOf("<presentation>H</presentation>")!=-1){
				int startNumberOfH = xmlOutput.toString().indexOf("<presentation>H</presentation>");
				int endNumberOfH = xmlOutput.toString().indexOf("</value>", startNumberOfH);
				String tempH = xmlOutput.toString().substring(startNumberOfH, endNumberOfH);
				int startIndOfValueH = tempH.toString().indexOf("<value>")+7;
				int endIndOfValueH = tempH.length();
				String finalH = tempH.toString().substring(startIndOfValueH,endIndOfValueH );
				SelectCalculationsActivity.getInstance();
				SelectCalculationsActivity.H_VAL = finalH;
			}
		} catch (Exception e) {
			SelectCalculationsActivity.getInstance();
			SelectCalculationsActivity.H_VAL = "";
		}
	}
	

	protected void processResult(int operationId, String xmlOutput) {
		// Without a listener, the reply is dropped, and the H_VAL update is skipped too.
		if (mCallback == null){
			return;
		}

		// A null reply is passed on as a null result under the same id, so listeners must handle
		// null.
		if (xmlOutput == null){
			mCallback.onReceiveResult(null, operationId);
			return; 
		}
		// Runs for every reply, not only calculations, so any reply containing the H marker
		// updates H_VAL.
		getH_Value(xmlOutput);		
		switch(operationId){
		case OP_GET_CALCULATIONS:
			CalculationsParser calculationsParser = new CalculationsParser();
			List<Calculation> calulationList = calculationsParser.parseCalculations(xmlOutput);
			mCallback.onReceiveResult(calulationList, operationId);
			break;
		case OP_CALCULATE:
			// The parser is chosen by the selection list as it stands when the reply arrives, not
			// as it was when the request was sent.
			if(SelectCalculationsActivity.selectedCalculation_arraylist.size()==1){
				mCallback.onReceiveResult(new CalculateParser().parseCalculationResult(xmlOutput), operationId);
			}else{
				mCallback.onReceiveResult(new CalculateParser().parseCalculationResultMultiple(xmlOutput), operationId);
			}
			break;
		// Both product operations share the product parser, so listeners can tell them apart only
		// by operation id.
		case OP_UPDATE_PRODUCT:
		case OP_GET_PRODUCTS:
			mCallback.onReceiveResult(new ProductsParser().parseProducts(xmlOutput), operationId);
			break;
		case OP_GET_BEARINGTYPES:
			mCallback.onReceiveResult(new BearingTypeParser().parseBearingType(xmlOutput), operationId);
			break;
		case OP_GET_LANGUAGES:
			mCallback.onReceiveResult(new LanguagesParser().parseLanguages(xmlOutput), operationId);
			break;
		case OP_GET_MEASUREMENT:
			mCallback.onReceiveResult(new MeasurementParser().parseMeasurement(xmlOutput), operationId);
			break;
		case OP_GET_PHRASE:
			mCallback.onReceiveResult(new PhraseParser().parsePhrases(xmlOutput), operationId);
			break;
		case OP_GET_VERSION:
			mCallback.onReceiveResult(new VersionParser().parseVersion(xmlOutput), operationId);
			break;
		default:
			// Unmapped ids are printed and never reach the listener.
			System.out.println("processResult - Default -------------------"+xmlOutput);
		}
	}


	private List<NameValuePair> createParameters(String language, String units) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addLanguage(params, language);

		// Measurement is sent only for non-empty units, so null or "" omits it; language is always
		// the first entry.
		if (units != null && units.length() > 0)
			params.add(new BasicNameValuePair("measurement", units));

		return params;
	}

	private void addLanguage(List<NameValuePair> params, String language) {
		params.add(new BasicNameValuePair("language", language));
	}
}
