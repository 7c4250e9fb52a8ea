/*
 * Bundles the inputs of one calculation request, the needed parameters, product and calculation,
 * under a random UUID, and later carries the CalculationResult attached through setResult. The
 * inputs are fixed at construction with no setters, and the result stays null until setResult is
 * called.
 */
package com.soltador.android.fiveinone.model;

import java.util.List;
import java.util.UUID;

public class ResultData {
	private UUID id;
	
	private List<Parameter> mNeededParameters;
	private Product mProduct;
	private Calculation mCalculation;
	
	private CalculationResult mResult;
	
	public ResultData(List<Parameter> parameters, Product product, Calculation calculation) {
		id = UUID.randomUUID();
		mNeededParameters = parameters;
		mProduct = product;
		mCalculation = calculation;
	}

	public UUID getId() {
		return id;
	}
	
	public List<Parameter> getNeededParameters() {
		return mNeededParameters;
	}
	
	public Calculation getCalculation() {
		return mCalculation;
	}
	
	public Product getProduct() {
		return mProduct;
	}

	public CalculationResult getResult() {
		return mResult;
	}
	
	public void setResult(CalculationResult mResult) {
		this.mResult = mResult;
	}

}
