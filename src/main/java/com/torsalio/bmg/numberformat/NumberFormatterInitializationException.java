/*
 * Checked exception that the factories throw when a formatter class cannot be loaded or
 * configured.
 */
package com.torsalio.bmg.numberformat;

public class NumberFormatterInitializationException extends Exception {

	public NumberFormatterInitializationException ( String message ) {
		super (message);
	}
	
	public NumberFormatterInitializationException ( String message, Throwable throwable ) {
		super (message,throwable);
	}
}
