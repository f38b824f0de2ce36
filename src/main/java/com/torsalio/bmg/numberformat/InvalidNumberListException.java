/*
 * Checked exception raised when a number list cannot be read.
 */
package com.torsalio.bmg.numberformat;

public class InvalidNumberListException extends Exception {
	public InvalidNumberListException(String cause) {
		super(cause);
	}
}
