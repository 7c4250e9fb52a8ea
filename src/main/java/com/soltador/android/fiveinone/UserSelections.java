/*
 * Holds the user's current choices in one shared instance: the selected calculation, product and
 * bearing type, typed parameter values, saved results, per-calculation parameter sets and open tab
 * calculations. Changing the product clears the per-calculation parameters, and removing a tab
 * drops the parameters of the matching tabs.
 */
package com.soltador.android.fiveinone;

import com.soltador.android.fiveinone.model.BearingType;
import com.soltador.android.fiveinone.model.Calculation;
import com.soltador.android.fiveinone.model.CalculationResult;
import com.soltador.android.fiveinone.model.Product;
import com.soltador.android.fiveinone.model.ResultData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UserSelections
{
	private static UserSelections instance;

	/**
	 * Static and public, so the tab list can be reached without the instance, and
	 * getTabCalculations returns this same list rather than a copy.
	 */
	public static List<ArrayList<Calculation>> mTabCalculations = new ArrayList<ArrayList<Calculation>>();
	private Calculation mSelectedCalculation;
	private Product mSelectedProduct;
	private BearingType mBearingType;
	

	/**
	 * Typed values by key; blank values are never kept (see putParameter).
	 */
	private Map<String, String> parameterValues = new HashMap<String, String>();
	
	private List<ResultData> mCalculationResults = new ArrayList<ResultData>();
	
	/**
	 * Parameter sets keyed by calculation id; setSelectedProduct and clearAll both empty it.
	 */
	private Map<Integer, CalculationResult> mParameters = new HashMap<Integer, CalculationResult>();
	
	private String m_resultInputParameters;
	
	private boolean mUserRejectedUpdateRecommendation = false;

	private UserSelections()
	{
	}

	/*
	 * Returns the Singleton Instance of UserSelections
	 */
	public static UserSelections getUserSelections()
	{
		// Created lazily on the first call; later calls return the same object.
		if (instance == null)
			instance = new UserSelections();

		return instance;
	}

	public Calculation getSelectedCalculation()
	{
		return mSelectedCalculation;
	}

	public void setSelectedCalculation(Calculation mSelectedCalculation)
	{
		this.mSelectedCalculation = mSelectedCalculation;
	}

	public Product getSelectedProduct()
	{
		return mSelectedProduct;
	}

	public void setSelectedProduct(Product mSelectedProduct)
	{
		this.mParameters.clear();
		this.mSelectedProduct = mSelectedProduct;
	}

	public void clearAll()
	{	
		this.mParameters.clear();
		
	}

	public void putParameter(String key, String value)
	{
		// A value that is empty after trimming removes the key instead, so e.g. "  " deletes a
		// stored entry.
		if (value.trim().length() == 0)
		{
			parameterValues.remove(key);
		}
		else
		{
			parameterValues.put(key, value);
		}
	}

	public String getParameterValue(String key)
	{
		if (parameterValues.containsKey(key))
			return parameterValues.get(key);
		else
			return null;
	}

	public List<ArrayList<Calculation>> getTabCalculations()
	{
		return mTabCalculations;
	}

	public boolean addUniqueTabCalculation(List<Calculation> calc)
	{
		// Appends without checking for an equal tab and always returns true; the cast requires the
		// caller to pass an ArrayList.
		mTabCalculations.add((ArrayList<Calculation>) calc);
		return true;
	}

	public void removeTabCalculation(ArrayList<Calculation> calc)
	{try{
		// Walks every tab, and for each tab equal to calc removes the parameters stored under its
		// first calculation's id; the tab list keeps its entries. Exceptions are caught and
		// printed.
		for (int i= mTabCalculations.size()-1; i >= 0 ; i--)
		{
			Calculation element = mTabCalculations.get(i).get(0);
			if(mTabCalculations.get(i).equals(calc)){
				removeParametersForCalculation(element.getId());
			}
		}
		
	}catch(Exception e){ 
		System.out.println("err in removeTabCalculation"+e);
	}
		
		
	}

	
	public BearingType getSelectedBearingType() {
		return mBearingType;
	}

	public void setSelectedBearingType(BearingType mBearingType) {
		this.mBearingType = mBearingType;
	}

	public ResultData getResultWithId(UUID id)
	{
		for (ResultData cResult : mCalculationResults)
		{
			if (cResult.getId().equals(id))
				return cResult;
		}
		return null;
	}

	public void addResult(ResultData cResult)
	{
		this.mCalculationResults.add(cResult);
	}

	public void removeResult(ResultData cResult)
	{
		this.mCalculationResults.remove(cResult);
	}
	
	public void removeAllResults()
	{
		this.mCalculationResults.clear();
	}
	
	public void addParametersForCalculation(CalculationResult result, int calculationId)
	{
		mParameters.put(calculationId, result);
	}
	
	public void removeParametersForCalculation(int calculationId)
	{
		mParameters.remove(calculationId);
	}
	
	public CalculationResult getParametersForCalculation(int calculationId)
	{
		return mParameters.get(calculationId);
	}

	public void setResultInputParameters(String inputTabElements)
	{
		// Every "<a href" is rewritten to "<dummy href", so the stored text carries no anchor
		// tags.
		m_resultInputParameters = inputTabElements.replaceAll("<a href", "<dummy href");
	}
	
	public String getResultInputParameters()
	{
		return m_resultInputParameters;
	}
	
	public boolean getUserRejectedUpdateRecommendation()
	{
		return mUserRejectedUpdateRecommendation;
	}
	
	public void setUserRejectedUpateRecommendation(boolean rejected)
	{
		this.mUserRejectedUpdateRecommendation = rejected;
	}

}
