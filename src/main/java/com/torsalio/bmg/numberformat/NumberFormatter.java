package com.torsalio.bmg.numberformat;

/**
 * Instances are created reflectively by NumberFormatterFactory and are shared by all callers until
 * a configuration change replaces them.
 */
public interface NumberFormatter {


	/**
	 * Returns a Number instead of throwing; callers check isValid, getScope and getError on it.
	 */
	public abstract Number parseNumber(String number);

	/**
	 * @param A phone number
	 * @return Normalisd number to submit to network
	 * 
	 * @exception InvalidNumberException 
	 * Throws invalid number exception
	 * - if you give international number and international 
	 * calling is not allowed
	 * - if the number given is not valid.
	 */
	public abstract String format(String number)
			throws InvalidNumberException;

	/**
	 * @param "," delimited long number string
	 * @return Normalisd number list string sperated by "," to submit to network
	 * 
	 * @exception InvalidNumberException 
	 * Returns invalid number string in exception
	 * if the number given is not valid.
	 * 
	 */
	public abstract String formatNumberList(String numberList)
			throws InvalidNumberException, InvalidNumberListException;

	/**
	 * @param "," delimited long number string and seperator string
	 * @return Normalisd number list string sperated by given seporator string to submit to network
	 * 
	 * @exception InvalidNumberException 
	 * Returns invalid number string in exception
	 * if the number given is not valid.
	 * 
	 */
	public abstract String formatNumberList(String numberList,
			String separator) throws InvalidNumberException,InvalidNumberListException;

	/**
	 * @param byte array of "," delimited long number string
	 * @return Normalisd number list bytearray sperated by "," to submit to network
	 * 
	 * @exception InvalidNumberException 
	 * Returns invalid number string in exception
	 * if the number given is not valid.
	 * 
	 */
	public abstract byte[] formatNumberList(byte[] numberList)
			throws InvalidNumberException, InvalidNumberListException;

	/**
	 * @param byte array of "," delimited long number string
	 * @return Normalisd number list bytearray sperated by given seperator bytearray to submit to network
	 * 
	 * @exception InvalidNumberException 
	 * Returns invalid number string in exception
	 * if the number given is not valid.
	 * 
	 */
	public abstract byte[] formatNumberList(byte[] numberList,
			String separator) throws InvalidNumberException, InvalidNumberListException;

	/**
	 * The migration implementation reports its MigrationEnabled setting here.
	 */
	public boolean isMigrationEnabled();
	
}
