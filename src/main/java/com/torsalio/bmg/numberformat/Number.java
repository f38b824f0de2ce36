package com.torsalio.bmg.numberformat;

public class Number {

	protected String unprefixedFormattedNumber; 
	
	protected String unformattedNumber ;
	
	/**
	 * enumeration for Error
	 */
	public enum ERROR_CAUSE {
		INVALID_LENGTH,
		INTERNATIONAL_NOT_ALLOWED,
		DENIED_SERIES,
		INVALID_FORMAT
		}
	
	/**
	 * enumeration for Scope 
	 */
	public enum SCOPE {
		NATIONAL,
		INTERNATIONAL,
		UNKNOWN
		}
	
	protected String prefix = null;
	
	/**
	 * A new number starts invalid, with UNKNOWN scope and no error, until the formatter sets these
	 * fields.
	 */
	protected boolean valid = false;
	
	protected SCOPE scope = SCOPE.UNKNOWN;
	
	protected ERROR_CAUSE error;
	 
	
	protected Number(String number) {
		this.unformattedNumber = number;
	}
	 
	
	/**
	 *  can throw InvalidNumberException for numbers which are not valid 
	 */
	public String getFormattedNumber() throws InvalidNumberException {
		// The prefix is prepended only when set. An invalid number throws with its stored error,
		// which can be null.
		if ( valid )
		return prefix!=null?prefix+unprefixedFormattedNumber:unprefixedFormattedNumber;
		throw new InvalidNumberException(unformattedNumber,error);
	}
	
	/**
	 * @return returns SCOPE (NATIONAL | INTERNATIONAL | UNKNOWN)
	 */
	public SCOPE getScope() {
		return scope;
	}

	/**
	 * @return returns TRUE if Valid.
	 */
	public boolean isValid() {
		return valid;
	}

	/**
	 * @return returns Unformatted number
	 */
	public String getUnformattedNumber() {
		return unformattedNumber;
	}
	
	/**
	 * @return returns ERROR_CAUSE
	 */
	public ERROR_CAUSE getError() {
		return error;
	}
	
	
	
}
