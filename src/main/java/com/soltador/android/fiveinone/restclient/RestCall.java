/*
 * Runs one form-encoded HTTP POST to a server resource on a background thread and hands the
 * response body back to the ServiceHelper that created it. The constructor fixes the operation,
 * address and parameters, and doInBackground fills xmlString. Then onPostExecute or onCancelled
 * calls ServiceHelper.onRestCallResponse on the UI thread, which reads getXmlString and
 * getOperationId. A failed request or a cancelled task leaves xmlString null, and the helper
 * reports that to its listener as a null result.
 */
package com.soltador.android.fiveinone.restclient;

import android.os.AsyncTask;

import com.soltador.android.fiveinone.SelectCalculationsActivity;
import com.soltador.android.fiveinone.WidgetUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class RestCall extends AsyncTask<Void, Void, Void>{

	private int operationId;  
	private List<NameValuePair> parameters;
	private ServiceHelper callback;  
	private String xmlString;
	private String resource;
	private String server;

	public RestCall(ServiceHelper callback, int operationId, String resource, 
			String server, List<NameValuePair> parameters) {
		super();
		this.callback = callback;
		this.operationId = operationId;
		this.parameters = parameters;
		this.resource = resource;
		this.server = server;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// create httpclient object
		HttpClient httpclient = new DefaultHttpClient();
		try  
		{

			// set connection and socket timeouts
			HttpParams connectionParams = httpclient.getParams();
			// Both the connect and the read timeout are 50 seconds, so a stalled server ends the
			// call with an IOException instead of blocking the task indefinitely.
			HttpConnectionParams.setConnectionTimeout(connectionParams, 
					50000);
			HttpConnectionParams.setSoTimeout(connectionParams, 50000);
			// The resource is appended to the server as is, so a query string inside the resource
			// stays in the URL while the parameters still travel in the POST body.
			String serverAddress = (server + resource);
			System.out.println("$$$$ "+serverAddress+" |||||||||| "+parameters);
			
			HttpPost httppost = new HttpPost(serverAddress);

			// set no Expect: header
			// get HttpParams from httppost    
			HttpProtocolParams.setUseExpectContinue(httppost.getParams(), false);    
			 
			//Adding the parameters to POST method
			httppost.setEntity(new UrlEncodedFormEntity(parameters, "utf-8"));
			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);                    
			HttpEntity entity = response.getEntity();
			// If the response does not enclose an entity, there is no need
			// to bother about connection release
			if (entity != null) {
				InputStream instream = entity.getContent();
				// A response with no entity skips this step, so xmlString stays null and the
				// listener receives a null result.
				xmlString = Utility.convertStreamToString(instream);

				// Closing the input stream will trigger connection release
				instream.close();
			} 
			
			System.out.println("$$$$ Call done |||||||||| ");
		}
		catch(UnsupportedEncodingException e)  
		{  
			// Errors are only printed; xmlString stays null, so the listener is still called back,
			// with a null result.
			System.out.println(e.getMessage());  
		}  
		catch(ClientProtocolException e)  
		{  
			System.out.println(e.getMessage());  
		}  
		catch(IOException e)  
		{  
			System.out.println(e.getMessage());
		}
		finally
		{
			// each call has its own client, so its connection manager is shut down here
			httpclient.getConnectionManager().shutdown();
		}

		System.out.println("%^& "+xmlString);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Runs on the UI thread after doInBackground, so the helper's parsing and the listener
		// call happen there.
		callback.onRestCallResponse(this);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Cleared so that a cancelled call is always delivered as a null result, even if a
		// response had already been read.
		xmlString = null;
		callback.onRestCallResponse(this);
	}

	protected void displaymessage(){
		// Shows a server-down error dialog on the current SelectCalculationsActivity instance.
		WidgetUtils.createServerDownError(SelectCalculationsActivity.getInstance()).show();
	}
	
	public String getXmlString() {
		return xmlString;
	}

	public int getOperationId() {
		return operationId;
	}
}
