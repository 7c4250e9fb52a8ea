/*
 * Receives a parsed server result, or null, tagged with its operation id.
 */
package com.soltador.android.fiveinone.restclient;

public interface IRestResult {

	void onReceiveResult(Object result, int operationId);
}
