/*
 * Checked exception that carries the rejected input and the Number.ERROR_CAUSE explaining why; its
 * message is "Invalid Number:" followed by the input.
 */
package com.torsalio.bmg.numberformat;

public class InvalidNumberException extends Exception {
	private String unformattedNumber;
	private Number.ERROR_CAUSE errorCause;

	public Number.ERROR_CAUSE getErrorCause() {
		return errorCause;
	}

	/**
	 * @return the unformattedNumber
	 */
	public String getUnformattedNumber() {
		return unformattedNumber;
	}

	public InvalidNumberException(String unformattedNumber, Number.ERROR_CAUSE errorCause) {
		super("Invalid Number:" + unformattedNumber);
		this.unformattedNumber = unformattedNumber;
		this.errorCause = errorCause;
	}
}
