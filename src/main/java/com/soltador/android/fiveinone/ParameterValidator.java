package com.soltador.android.fiveinone;

import android.content.Context;
import android.util.Log;

import com.soltador.android.fiveinone.model.Parameter;
import com.soltador.android.fiveinone.model.Parameters;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A simple class, which is used to group some of the service functions used to
 * validate input parameters.
 *
 *
 */
public class ParameterValidator {
    private Parameters mParameters;

    private Parameters mEmptyParameters;
    private Parameters mOutOfrangeParameters;
    private Parameters mRelationViolationParameters;
	private Parameters mInValid;
	
    private Translator mTranslator;
    private Map<Parameter, String> mRelationErrorMessages;

    /**
     * Constructor.
     *
     * @param parameters The parameters to validate.
     */
    public ParameterValidator(Context context, Parameters parameters) {
        mParameters = parameters;
        mRelationErrorMessages = new HashMap<Parameter, String>();
        mTranslator = new Translator(context);
        build();
    }


    /**
     * Order matters: relationViolatingParameters reads mOutOfrangeParameters, so the range check
     * has to run first.
     */
    private void build() {
        mEmptyParameters = emptyParameters();
        mOutOfrangeParameters = outOfRangeParameters();
        mRelationViolationParameters = relationViolatingParameters();
        
        //Now find out invalid parameters
        mInValid=validateParameters();
    }

    /**
     * Returns a list of all empty parameters.
     *
     * @return All empty parameters or an empty Parameters list.
     */
    public Parameters getEmptyParameters() {
        return mEmptyParameters;
    }
    
    /**
     * Returns a list of all invalid parameters.
     *
     * @return All invalid parameters or an empty Parameters list.
     */
    public Parameters getInvalidParameters() {
        return mInValid;
    }

    /**
     * Returns a list of all parameters whose values are not in an allowed
     * range.
     *
     * @return All out of range parameters or an empty Parameters list.
     */
    public Parameters getOutOfRangeParameters() {
        return mOutOfrangeParameters;
    }

    /**
     * Returns an error message to a given parameter which violates a relative
     * constraint.
     *
     * @param p The parameter to get an error message for.
     * @return An error message.
     * @throws IllegalStateException If p is not an object returned by
     *             a previous call to getRelationViolatingParameters().
     */
    public String getRelationErrorMessage(Parameter p) {
        // Only parameters that failed a relation check have an entry here; for any other parameter
        // the lookup gives null and an exception is thrown.
        String result = mRelationErrorMessages.get(p);

        if (result == null) {
            throw new IllegalStateException("Parameter must be an object "
                    + "returned by a previous call to "
                    + "getRelationViolatingParameters()");
        }

        return result;
    }

    /**
     * Check if a parameter only violates an relative relation.
     *
     * @param p The parameter to check.
     * @return true if the parameter only violates an additional constraint,
     *         false otherwise.
     */
    public boolean parameterViolatesOnlyRelativeConstraint(Parameter p) {
        if (p == null) {
            return false;
        }

        boolean emptyViolation = mEmptyParameters.contains(p);
        boolean rangeViolation = mOutOfrangeParameters.contains(p);
        boolean relationViolation = mRelationViolationParameters.contains(p);
        boolean invalidValue=mInValid.contains(p);
        
        // True only when the value is present, in range and numeric, yet still breaks a relation
        // to another parameter.
        return (!emptyViolation && !rangeViolation && relationViolation && !invalidValue);
    }

    /**
     * Returns a list of empty parameters.
     *
     * @return All empty parameters or an empty Parameters object if no empty
     *         parameters exist.
     */
    private Parameters emptyParameters() {
        Parameters result = new Parameters();

        for ( Parameter p : mParameters ) {
        	Log.d(" param presentation &*&*& ", "Pres:"+p.getPresentation() + " val: "+p.getValue());
            // Assumes getValue never returns null; a null value would throw here.
            if (p.getValue().isEmpty()) {
                result.add(p);
            }
        }

        return result;
    }
    
    
    /**
     * Returns a list of invalid parameters.
     *
     * @return All invalid parameters or an empty Parameters object if no invalid
     *         parameters exist.
     */
    private Parameters validateParameters() {
        Parameters result = new Parameters();

		for (Parameter p : mParameters) {
			// Boolean values and parameter 163 are not numeric
			if (!p.getValue().equalsIgnoreCase("true")
					&& !p.getValue().equalsIgnoreCase("false")
					&& !p.getId().equalsIgnoreCase("163")) {
				// Any value that Float.parseFloat rejects counts as invalid. The empty string is
				// rejected too, so empty parameters show up in this list as well.
				try {
					Float.parseFloat(p.getValue());
				} catch (Exception e) {
						result.add(p);
					Log.d(" param presentation ^^^^^^ ", ""+p.getPresentation());
				}

			}
		}
        return result;
    }
    
    /**
     * Returns a list of parameters which have values not inside the valid range.
     *
     * @return All parameters out of range or an empty Parameters object if no
     *         parameters are out of range.
     */
    private Parameters outOfRangeParameters() {
        Parameters result = new Parameters();

        for (Parameter p : mParameters) {
            Parameter.ValueRangeCheck outOfRange = p.valueInRange();
            if (outOfRange == Parameter.ValueRangeCheck.TooLow
                    || outOfRange == Parameter.ValueRangeCheck.TooHigh) {
                result.add(p);
            }
        }

        return result;
    }

    /**
     * Returns a list of parameters which violate a relative relation to other parameters.
     *
     * @return All violating parameters or an empty Parameters object if no
     *         parameters violate such a relation.
     */
    private Parameters relationViolatingParameters() {
        // A message is stored only for violations found in this pass.
        mRelationErrorMessages.clear();

        Parameters result = new Parameters();
        
        for (Parameter p : mParameters) {
            // Check if the value is out of range, before checking the
            // relation. If the value is out of range, a relation violation is
            // irrelevant.
            if(mOutOfrangeParameters.contains(p)){
            	continue;
            }
            
            String biggerThanId = p.getBiggerThan();
            Parameter thePar = mParameters.getParameterWithId(biggerThanId);
            //Now also check that the relative constraint isn't violated by another range violation.
            //If the relative constraint was violated due to a range violation problem, we don't want this separate behavior.            
            if(thePar!=null&& (!mOutOfrangeParameters.contains(thePar) && !p.isBiggerThan(thePar))){
            	// A parameter that breaks both bounds is added once, with the NotBiggerThan message.
            	result.add(p);
            	addErrorMessage("NotBiggerThan", p, thePar);
            }
            
            String smallerThanId = p.getSmallerThan();
            thePar = mParameters.getParameterWithId(smallerThanId);

            if(thePar!=null && !result.contains(p) && (!p.isSmallerThan(thePar) && !mOutOfrangeParameters.contains(thePar))){
            	result.add(p);
            	addErrorMessage("NotSmallerThan", p, thePar);
            }
        }

        return result;
    }

    /**
     * Returns a list of parameters which violate some relation.
     *
     * @return All parameters which violate a relation or an empty list.
     */
    public Parameters getRelationViolatingParameters() {
        return mRelationViolationParameters;
    }

    private void addErrorMessage(String translationKey, Parameter violating, Parameter other) {
        String rawErrorMessage = mTranslator.translate(translationKey);
        String errorMessage = populatePlaceholders(rawErrorMessage,
                           violating.getValue(), violating.getPresentation(),
                           other.getValue(), other.getPresentation());

        mRelationErrorMessages.put(violating,  errorMessage);
    }

    private static String populatePlaceholders(String template, String... parameters) {
    	boolean finished = false;
    	
        String result = template;
        int i = 0;
        while (!finished) {
        	String substitutionTarget = String.format(Locale.US, "/*%d*/", i);
        
        	if (result.contains(substitutionTarget) && parameters.length > i) {
        		result = result.replace(substitutionTarget, parameters[i]);
        	} else {
        		finished = true;
        	}
        	
        	i++;
        }

        return result;
    }
}
