/*
 * Validates and normalizes phone-number strings against a Properties configuration: it classifies
 * each number as national or international, attaches a storage prefix and rejects numbers in deny
 * series. init must run first, because it fills the fields that the scope checks and enforceLaw
 * read. Until init sets enabled to true, parseNumber accepts any input unchanged. parseNumber
 * passes one number through checkDigitsValidity, then the international test, then the national
 * test, then enforceLaw, and records the first failure as the Number's error cause. The
 * formatNumberList overloads read comma-separated numbers from a String or from bytes, line by
 * line, and join the formatted results with a chosen delimiter.
 */
package com.torsalio.bmg.numberformat;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Properties;

import org.apache.log4j.Logger;

public class BasicNumberFormatterImpl implements NumberFormatter {
	private static final Logger	logger									= Logger
																				.getLogger(BasicNumberFormatterImpl.class);
	/**
	 * Defaults to false, so until init reads a valid Enabled value, parseNumber marks every input
	 * valid without any checks.
	 */
	protected boolean			enabled;
	/**
	 * init sorts these ascending, so checkNationalScope tries the shortest configured length
	 * first.
	 */
	protected int[]				nationalNumberLengths;
	protected boolean			internationalAllowed;
	protected String			countryCode;
	/**
	 * Left unassigned (null on a fresh instance) when NationalDenySeries has non-digit entries,
	 * which is why enforceLaw tests it for null.
	 */
	protected String[]			nationalDenySeries;
	/**
	 * init assigns this only when international numbers are allowed.
	 */
	protected String[]			internationalDenySeries;
	/**
	 * Kept in configuration order, so startsWithPrefixes returns the first listed prefix that
	 * matches, not the longest one.
	 */
	protected String[]			internationalPrefixes;
	protected String			internationalStoragePrefix;
	/**
	 * init sorts these by ascending length.
	 */
	protected String[]			nationalPrefixes;
	protected String			nationalStoragePrefix;
	/**
	 * Serves both to split input lines and as the default output delimiter.
	 */
	protected static final char DEFAULT_LIST_DELIMITTER_CHAR	= ',';
	protected static final String DEFAULT_LIST_DELIMITTER		= String
																		.valueOf(DEFAULT_LIST_DELIMITTER_CHAR);

	/**
	 * Every field starts unset, so init must be called before any formatting.
	 */
	protected BasicNumberFormatterImpl() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torsalio.bmg.numberformat.NumberFormatter#formatNumberList(java.
	 * lang.String, java.lang.String)
	 */
	public String formatNumberList(String unformattedNumberList,
			String formattedListDelimitter) throws InvalidNumberException,
			InvalidNumberListException {
		// The IOException branch turns any read failure into an InvalidNumberListException.
		BufferedReader br = new BufferedReader(new StringReader(
				unformattedNumberList));
		try {
			return formatNumberList(br, formattedListDelimitter);
		} catch (IOException ioe) {
			throw new InvalidNumberListException("Failed to read from String:"
					+ ioe.getMessage());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.torsalio.bmg.numberformat.NumberFormatter#formatNumberList(java.lang
	 * .String)
	 */
	public String formatNumberList(String unformattedNumberList)
			throws InvalidNumberException, InvalidNumberListException {
		return formatNumberList(unformattedNumberList, DEFAULT_LIST_DELIMITTER);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.torsalio.bmg.numberformat.NumberFormatter#formatNumberList(byte[])
	 */
	public byte[] formatNumberList(byte[] unformattedNumberList)
			throws InvalidNumberException, InvalidNumberListException {
		return formatNumberList(unformattedNumberList, DEFAULT_LIST_DELIMITTER);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torsalio.bmg.numberformat.NumberFormatter#formatNumberList(byte[],
	 * java.lang.String)
	 */
	public byte[] formatNumberList(byte[] unformattedNumberList,
			String formattedListDelimitter) throws InvalidNumberException,
			InvalidNumberListException {
		try {
			// The bytes are decoded with the platform default charset, and getBytes encodes the
			// result back with that same default.
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new ByteArrayInputStream(unformattedNumberList)));
			String formattedNumberList = formatNumberList(br,
					formattedListDelimitter);
			return formattedNumberList.getBytes();
		} catch (IOException ioe) {
			throw new InvalidNumberListException("Failed to read from byte[]:"
					+ ioe.getMessage());
		}
	}

	protected String formatNumberList(BufferedReader br,
			String formattedListDelimitter) throws InvalidNumberException,
			IOException {
		// A null delimiter falls back to a comma; an empty one joins the formatted numbers with
		// nothing between them.
		String delimitter = formattedListDelimitter != null ? formattedListDelimitter
				: DEFAULT_LIST_DELIMITTER;
		StringBuilder formattedNumberList = new StringBuilder();
		String numberTokensLine;
		while ((numberTokensLine = br.readLine()) != null) {
			// Input is always split on commas, whatever output delimiter was requested; a blank
			// line still yields one empty token, which is passed to format like any other.
			String[] numberTokens = numberTokensLine.split(DEFAULT_LIST_DELIMITTER);
			for (String numberToken : numberTokens) {
				// format
				formattedNumberList.append(format(numberToken.trim()));
				// append formattedListDelimitter to formatted number
				formattedNumberList.append(delimitter);
			}
		}
		// remove last formattedListDelimitter
		int formattedNumberListSize = formattedNumberList.length();
		// Removes the delimiter appended after the last token. For example, lines "a, b" and "c"
		// with ";" build "A;B;C;" and return "A;B;C", where A, B and C are the formatted tokens.
		// With no input lines the builder stays empty and nothing is removed.
		if (delimitter.length() > 0
				&& formattedNumberListSize >= delimitter.length()
				&& formattedNumberList.lastIndexOf(delimitter) == formattedNumberListSize
						- delimitter.length()) {
			formattedNumberList.setLength(formattedNumberListSize
					- delimitter.length());
		}
		return formattedNumberList.toString();
	}

	/**
	 * Reads each setting from config and trims it before checking. Settings after Enabled are read
	 * only when enabling succeeds. An invalid boolean only logs a warning and keeps the field's
	 * current value. A bad country code, bad prefixes, bad international settings or missing
	 * national lengths throw NumberFormatterInitializationException.
	 */
	protected void init(Properties config)
			throws NumberFormatterInitializationException {
		logger.info("Initializing Basic Number Formatter Properties");

		String PROPERTYKEY_ENABLED = "Enabled";
		String PROPERTYKEY_INTERNATIONAL_ALLOWED = "InternationalAllowed";
		String PROPERTYKEY_NATIONAL_DENY_SERIES = "NationalDenySeries";
		String PROPERTYKEY_INTERNATIONAL_DENY_SERIES = "InternationalDenySeries";
		String PROPERTYKEY_INTERNATIONAL_PREFIX = "InternationalPrefix";
		String PROPERTYKEY_INTERNATIONAL_STORAGE_PREFIX = "InternationalStoragePrefix";
		String PROPERTYKEY_COUNTRY_CODE = "CountryCode";
		String PROPERTYKEY_NATIONAL_NUMBER_LENGTH = "NationalNumberLength";
		String PROPERTYKEY_NATIONAL_PREFIX = "NationalPrefix";
		String PROPERTYKEY_NATIONAL_STORAGE_PREFIX = "NationalStoragePrefix";

		// Enabled
		String enabled = config.getProperty(PROPERTYKEY_ENABLED).trim();
		logger.info("Setting property '" + PROPERTYKEY_ENABLED
				+ "'. Given value:'" + enabled + "'");
		if (!enabled.equalsIgnoreCase("true")
				&& !enabled.equalsIgnoreCase("false")) {
			logger.warn("Number formatter not initialized");
			logger.warn("Reason:Property '" + PROPERTYKEY_ENABLED
					+ "' given is not true/false. Found:" + enabled);
		} else {
			this.enabled = Boolean.parseBoolean(enabled);
		}

		// When disabled, every later property is left unread and unset.
		if (this.enabled) {
			// CountryCode
			String countryCode = config.getProperty(PROPERTYKEY_COUNTRY_CODE)
					.trim();
			logger.info("Setting property '" + PROPERTYKEY_COUNTRY_CODE
					+ "'. Given value:'" + countryCode + "'");
			// validate
			if (!areDigits(countryCode)) {
				throw new NumberFormatterInitializationException(
						"CountryCode given is not a number:" + countryCode);
			}
			// Leading zeroes are dropped, so "0091" becomes "91"; an all-zero code such as "00"
			// becomes empty and is rejected below.
			String trimmedCountryCode = trimLeadingZeroes(countryCode);
			if (!(trimmedCountryCode.length() > 0)) {
				throw new NumberFormatterInitializationException(
						"CountryCode given is not a valid number:"
								+ countryCode);
			}
			// checkInternationalScope compares this stored code against the digits right after a
			// bare "+".
			this.countryCode = trimmedCountryCode;
			logger.info("Country Code:" + this.countryCode);

			// InternationalAllowed
			String internationalAllowed = config.getProperty(
					PROPERTYKEY_INTERNATIONAL_ALLOWED).trim();
			logger.info("Setting property '" + PROPERTYKEY_INTERNATIONAL_ALLOWED
					+ "'. Given value:'" + internationalAllowed + "'"); 
			// An unrecognized value keeps internationalAllowed at its prior value, which is false
			// on a fresh instance.
			if (!internationalAllowed.equalsIgnoreCase("true")
					&& !internationalAllowed.equalsIgnoreCase("false")) {
				logger.warn(PROPERTYKEY_INTERNATIONAL_ALLOWED
						+ " given is not true/false:" + internationalAllowed);
			} else {
				this.internationalAllowed = Boolean
						.parseBoolean(internationalAllowed);
				logger.info("International Allowed: " + this.internationalAllowed);

			}

			// InternationalPrefix
			String internationalPrefixesString = config.getProperty(
					PROPERTYKEY_INTERNATIONAL_PREFIX)
					.trim();
			logger.info("Setting property '" + PROPERTYKEY_INTERNATIONAL_PREFIX
					+ "'. Given value:'" + internationalPrefixesString + "'");
			// International prefixes are validated even when international numbers are disallowed,
			// but they are only required when those numbers are allowed.
			String[] internationalPrefixes = getTrmimmedValuesArray(internationalPrefixesString);
			checkPrefixValidaity(internationalPrefixes,
					PROPERTYKEY_INTERNATIONAL_PREFIX);
			if (this.internationalAllowed && internationalPrefixes.length == 0) {
				throw new NumberFormatterInitializationException(
						PROPERTYKEY_INTERNATIONAL_PREFIX + " is not given.");
			}
			this.internationalPrefixes = internationalPrefixes;
			logger.info("International Prefixes: "
					+ getString(this.internationalPrefixes));

			// The deny series and storage prefix are read only when international numbers are
			// allowed, and a blank storage prefix is an error.
			if (this.internationalAllowed) {
				// InternationalDenySeries
				String internationalDenySeriesListString = config.getProperty(
						PROPERTYKEY_INTERNATIONAL_DENY_SERIES).trim();
				logger.info("Setting property '"
						+ PROPERTYKEY_INTERNATIONAL_DENY_SERIES
						+ "'. Given value:'" + internationalDenySeriesListString
						+ "'");
				String[] internationalDenySeriesList = getTrmimmedValuesArray(internationalDenySeriesListString);
				// areDigits returns true for an empty array, so an empty deny list is accepted and
				// denies nothing.
				if (areDigits(internationalDenySeriesList)) {
					internationalDenySeries = internationalDenySeriesList;
					logger.info("International Deny Series: "
							+ getString(internationalDenySeries));
				} else {
					throw new NumberFormatterInitializationException(
							PROPERTYKEY_INTERNATIONAL_DENY_SERIES
									+ " given is not valid:"
									+ internationalDenySeriesListString);
				}

				// InternationalStoragePrefix
				String internationalStoragePrefix = config.getProperty(
						PROPERTYKEY_INTERNATIONAL_STORAGE_PREFIX).trim();
				logger.info("Setting property '"
						+ PROPERTYKEY_INTERNATIONAL_STORAGE_PREFIX
						+ "'. Given value:'" + internationalStoragePrefix + "'");
				if (internationalStoragePrefix.length() > 0) {
					this.internationalStoragePrefix = internationalStoragePrefix;
				} else {
					throw new NumberFormatterInitializationException(
							PROPERTYKEY_INTERNATIONAL_STORAGE_PREFIX
									+ " given is not valid:"
									+ internationalStoragePrefix);
				}
				logger.info("International Storage Prefix: "
						+ this.internationalStoragePrefix);
			}

			// NationalDenySeries - will not throw exception for invalid values
			String nationalDenySeriesListString = config.getProperty(
					PROPERTYKEY_NATIONAL_DENY_SERIES).trim();
			logger.info("Setting property '" + PROPERTYKEY_NATIONAL_DENY_SERIES
					+ "'. Given value:'" + nationalDenySeriesListString + "'");
			String[] nationalDenySeriesList = getTrmimmedValuesArray(nationalDenySeriesListString);
			// Unlike the international list, a non-digit national list only logs a warning and
			// leaves nationalDenySeries as it was.
			if (areDigits(nationalDenySeriesList)) {
				nationalDenySeries = nationalDenySeriesList;
				logger.info("National Deny Series: "
						+ getString(nationalDenySeries));
			} else {
				logger.warn(PROPERTYKEY_NATIONAL_DENY_SERIES
						+ " given is not valid:" + nationalDenySeriesListString);
			}

			// NationalNumberLength
			String nationalNumberLengthsString = config.getProperty(
					PROPERTYKEY_NATIONAL_NUMBER_LENGTH).trim();
			logger.info("Setting property '"
					+ PROPERTYKEY_NATIONAL_NUMBER_LENGTH + "'. Given value:'"
					+ nationalNumberLengthsString + "'");
			String[] nationalNumberLengthStrings = getTrmimmedValuesArray(nationalNumberLengthsString);
			int numNumberLengths = nationalNumberLengthStrings.length;
			if (numNumberLengths == 0) {
				throw new NumberFormatterInitializationException(
						PROPERTYKEY_NATIONAL_NUMBER_LENGTH + " is not given ");
			}
			int[] nationalNumberLengths = new int[numNumberLengths];
			// Each entry must parse as an int; otherwise Integer.parseInt throws
			// NumberFormatException out of init.
			for (int i = 0; i < numNumberLengths; i++) {
				nationalNumberLengths[i] = Integer
						.parseInt(nationalNumberLengthStrings[i]);
			}
			// Ascending order makes checkNationalScope try the shortest fitting national length
			// first.
			Arrays.sort(nationalNumberLengths);
			this.nationalNumberLengths = nationalNumberLengths;
			logger.info("National Number Lengths: "
					+ getString(this.nationalNumberLengths));

			// NationalPrefix
			String nationalPrefixesString = config.getProperty(
					PROPERTYKEY_NATIONAL_PREFIX).trim();
			logger.info("Setting property '" + PROPERTYKEY_NATIONAL_PREFIX
					+ "'. Given value:'" + nationalPrefixesString + "'");
			// Sorted shortest first, so the startsWithPrefixes fallback in checkNationalScope
			// reports the shortest matching national prefix; no national prefix is required.
			String[] nationalPrefixes = sortLengthsAscending(getTrmimmedValuesArray(nationalPrefixesString));
			checkPrefixValidaity(nationalPrefixes, PROPERTYKEY_NATIONAL_PREFIX);
			this.nationalPrefixes = nationalPrefixes;
			logger.info("National Prefixes: "
					+ getString(this.nationalPrefixes));

			// NationalStoragePrefix
			String nationalStoragePrefix = config.getProperty(
					PROPERTYKEY_NATIONAL_STORAGE_PREFIX).trim();
			logger.info("Setting property '"
					+ PROPERTYKEY_NATIONAL_STORAGE_PREFIX + "'. Given value:'"
					+ nationalStoragePrefix + "'");
			// This may be empty, because unlike the international storage prefix it is not
			// checked.
			this.nationalStoragePrefix = nationalStoragePrefix;
			logger.info("National Storage Prefix: " + this.nationalStoragePrefix);
		}
		logger.info("Basic Number Formatter Properties Initialized");
	}

	/**
	 * Entries of length zero or one are accepted unchecked. Longer ones must be all digits, or '+'
	 * followed by digits that do not start with 0. For example, "00" and "+91" pass, while "+09"
	 * and "0a" throw.
	 */
	protected static void checkPrefixValidaity(String[] prefixes,
			String prefixKey) throws NumberFormatterInitializationException {
		for (String prefix : prefixes) {
			if (prefix.length() > 1) {
				if (prefix.charAt(0) == '+') {
					if (prefix.length() > 1
							&& (prefix.charAt(1) == '0' || !areDigits(prefix.substring(1)))) {
						throw new NumberFormatterInitializationException(
								prefixKey + " is not proper:" + "'" + prefix
										+ "'");
					}
				} else if (!areDigits(prefix)) {
					throw new NumberFormatterInitializationException(prefixKey
							+ " is not proper:" + "'" + prefix + "'");
				}
			}
		}
	}

	/**
	 * Splits on commas via getArray and trims each entry in place. String.split drops trailing
	 * empty entries, so "1,2," gives two values, while "1,,2" keeps an empty middle one.
	 */
	protected static String[] getTrmimmedValuesArray(String valueString) {
		String[] values = getArray(valueString);
		// trim
		for (int i = 0; i < values.length; i++) {
			String trimmedValue = values[i].trim();
			if (trimmedValue.length() != values[i].length()) {
				values[i] = trimmedValue;
			}
		}
		return values;
	}

	/**
	 * True for an empty array, and for null entries, since areDigits(String) accepts null.
	 */
	protected static boolean areDigits(String[] numbers) {
		for (String number : numbers) {
			if (!areDigits(number)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Applied to what follows an international prefix: it must have at least 6 characters and no
	 * leading 0, so "123456" passes while "12345" and "012345" fail.
	 */
	protected boolean isUnPrefixedNumberValid(String unPrefixedNumber) {
		int MIN_NUMBER_LENGTH = 6;
		if (unPrefixedNumber.length() < MIN_NUMBER_LENGTH) {
			return false;
		}
		if (unPrefixedNumber.charAt(0) == '0') {
			return false;
		}
		return true;
	}

	/**
	 * Determines scope, storage prefix and unprefixed number of the given
	 * number; sets the error cause if the number is invalid.
	 * 
	 * @param number
	 */
	protected void format(Number number) {
		// The digit and length checks run first, so the scope checks can rely on a string of at
		// least 7 characters made of digits, with an optional leading '+'.
		if (!checkDigitsValidity(number)) {
			return;
		}

		// International scope is tested before national. The scope is set even when international
		// numbers are disallowed, leaving enforceLaw to reject the number, and the storage prefix
		// is attached only when they are allowed.
		if (checkInternationalScope(number)) {
			number.scope = Number.SCOPE.INTERNATIONAL;
			if (internationalAllowed) {
				number.prefix = internationalStoragePrefix;
			}
		} else if (checkNationalScope(number)) {
			number.prefix = nationalStoragePrefix;
			number.scope = Number.SCOPE.NATIONAL;
		} else {
			// checkNationalScope may already have set INVALID_LENGTH; keep that cause.
			if (number.error == null) {
				number.error = Number.ERROR_CAUSE.INVALID_FORMAT;
			}
			return;
		}
	}

	/**
	 * Tries each configured length, shortest first. When enough trailing significant digits exist,
	 * everything before the last length digits must equal a national prefix. For example, with
	 * lengths [10], prefixes containing "+91" and input "+919876543210", sizeOfLongestNumber gives
	 * 12, the prefix is "+91" and the unprefixed number becomes "9876543210".
	 */
	protected boolean checkNationalScope(Number number) {
		// National case
		String unformattedNumber = number.unformattedNumber;
		// first check for national length
		int sizeOfLongestNumber = sizeOfLongestNumber(unformattedNumber);
		for (int nationalNumberLength : nationalNumberLengths) {
			if (sizeOfLongestNumber >= nationalNumberLength) {
				// check prefix for validity
				String prefix = unformattedNumber.substring(0,
						unformattedNumber.length() - nationalNumberLength);
				for (String nationalPrefix : nationalPrefixes) {
					if (prefix.equals(nationalPrefix)) {
						// set formatted number
						number.unprefixedFormattedNumber = unformattedNumber
								.substring(prefix.length());
						return true;
					}
				}
			}
		}
		// check length of number with respect to the given national prefixes, if not matched return false
		String possibleNationalPrefix = startsWithPrefixes(unformattedNumber, nationalPrefixes);
		if (possibleNationalPrefix != null) {
			number.error = Number.ERROR_CAUSE.INVALID_LENGTH;
			return false;
		}
		return false;
	}

	/**
	 * Uses the first international prefix, in configuration order, that the number starts with;
	 * what remains after it must pass isUnPrefixedNumberValid.
	 */
	protected boolean checkInternationalScope(Number number) {
		// International case
		String internationalPrefix = startsWithPrefixes(number.unformattedNumber, internationalPrefixes);
		if (internationalPrefix == null) {
			return false;
		}
		// numbers of the form +<countryCode>xxxxxx are treated as national numbers
		if (internationalPrefix.equals("+")) {
			if (number.unformattedNumber.startsWith(countryCode, 1)) {
				return false;
			}
		}
		String unprefixedFormattedNumber = number.unformattedNumber.substring(internationalPrefix.length());
		if (isUnPrefixedNumberValid(unprefixedFormattedNumber)) {
			// set unprefixed formatted number
			number.unprefixedFormattedNumber = unprefixedFormattedNumber;
			return true;
		}
		return false;
	}

	/**
	 * More than 6 characters are required, so 7 or more; that length also keeps the charAt(1) and
	 * charAt(2) reads below within bounds.
	 */
	protected boolean checkDigitsValidity(Number number) {
		String unformattedNumber = number.getUnformattedNumber();
		// number is too small
		int MIN_NUMBER_LENGTH = 6;
		if (unformattedNumber.length() <= MIN_NUMBER_LENGTH) {
			number.error = Number.ERROR_CAUSE.INVALID_LENGTH;
			return false;
		}
		// check for valid characters in the number
		if (unformattedNumber.charAt(0) == '+') {
			// The '+' must be followed only by digits, and the first of them must not be 0.
			if (unformattedNumber.charAt(1) == '0'
					|| !areDigits(unformattedNumber.substring(1))) {
				number.error = Number.ERROR_CAUSE.INVALID_FORMAT;
				return false;

			}
		} else {
			if (!areDigits(unformattedNumber)) {
				number.error = Number.ERROR_CAUSE.INVALID_FORMAT;
				return false;
			}
			// check for error in number
			if (unformattedNumber.charAt(0) == '0'
					&& unformattedNumber.charAt(1) == '0'
					&& unformattedNumber.charAt(2) == '0') {
				number.error = Number.ERROR_CAUSE.INVALID_FORMAT;
				return false;
			}
		}
		return true;
	}

	/**
	 * Runs only after format succeeds, so scope is already set. National numbers are checked
	 * against nationalDenySeries when it is present. International numbers are rejected outright
	 * unless allowed, and then checked against internationalDenySeries. A series matches as a
	 * prefix of the unprefixed number, so series "900" denies "9001234567".
	 */
	protected boolean enforceLaw(Number number) {
		// look at deny lists
		switch (number.scope) {
		case NATIONAL:
			if (nationalDenySeries != null) {
				for (String denySeries : nationalDenySeries) {
					if (number.unprefixedFormattedNumber
							.startsWith(denySeries)) {
						// found in deny series
						number.error = Number.ERROR_CAUSE.DENIED_SERIES;
						return false;
					}
				}
			}
			break;
		case INTERNATIONAL:
			if (!internationalAllowed) {
				number.error = Number.ERROR_CAUSE.INTERNATIONAL_NOT_ALLOWED;
				return false;
			}
			for (String denySeries : internationalDenySeries) {
				if (number.unprefixedFormattedNumber
						.startsWith(denySeries)) {
					// found in deny series
					number.error = Number.ERROR_CAUSE.DENIED_SERIES;
					return false;
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torsalio.bmg.numberformat.NumberFormatter#format(java.lang.String)
	 */
	public String format(String unformattedNumber)
			throws InvalidNumberException {
		// Delegates to parseNumber, and the string comes from the Number it returns.
		Number number = parseNumber(unformattedNumber);
		return number.getFormattedNumber();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.torsalio.bmg.numberformat.NumberFormatter#parseNumber(java.lang.String
	 * )
	 */
	public Number parseNumber(String unformattedNumber) {
		// Stops at the first failure, leaving valid false and the error cause on the Number; only
		// a number that passes both format and enforceLaw is marked valid.
		Number number = new Number(unformattedNumber);
		if (enabled) {
			// one time formatting
			format(number);
			if (number.error != null) {
				return number;
			}
			// enforce law
			if (!enforceLaw(number)) {
				return number;
			}
			// set valid
			number.valid = true;
		} else {
			// the number is simply set as valid, formatted and unprefixed
			number.unprefixedFormattedNumber = unformattedNumber;
			number.valid = true;
		}
		return number;
	}

	/**
	 * This implementation always reports migration as disabled.
	 */
	public boolean isMigrationEnabled() {
		return false;
	}

	/**
	 * Returns the first element of prefixes that number starts with, or null if none does; an
	 * empty prefix matches any number.
	 */
	protected String startsWithPrefixes(String number, String[] prefixes) {
		for (String prefix : prefixes) {
			if (number.startsWith(prefix)) {
				return prefix;
			}
		}
		return null;
	}

	/**
	 * Expects a non-empty string: "0044" gives "44", and "000" gives an empty string.
	 */
	protected static String trimLeadingZeroes(String number) {
		if (number.charAt(0) != '0') {
			return number;
		}
		int nonZeroPosition = 1;
		while (nonZeroPosition < number.length()
				&& number.charAt(nonZeroPosition) == '0') {
			nonZeroPosition++;
		}
		return number.substring(nonZeroPosition, number.length());
	}

	/**
	 * Null or empty input gives an empty array, rather than the one-empty-element array that split
	 * would return.
	 */
	protected static String[] getArray(String delimitedString) {
		final String VALUE_DELIMITER = ",";
		String[] values;
		if (delimitedString == null || delimitedString.length() <= 0) {
			values = new String[0];
		} else {
			values = delimitedString.split(VALUE_DELIMITER);
		}
		return values;
	}

	/**
	 * 
	 * @param intTokens
	 * @return string representation of a int[] type elements delimited by
	 *         comma(,)
	 */
	protected static String getString(int[] intTokens) {
		String[] stringTokens = new String[intTokens.length];
		for (int i = 0; i < intTokens.length; i++) {
			stringTokens[i] = String.valueOf(intTokens[i]);
		}
		return getString(stringTokens);
	}

	/**
	 * 
	 * @param tokens
	 * @return string representation of a String[] type elements delimited by
	 *         comma(,)
	 */
	protected static String getString(String[] tokens) {
		final String VALUE_DELIMITER = ",";
		String delimitedString = "";
		if (tokens != null && tokens.length > 0) {
			StringBuilder tokensBuffer = new StringBuilder();
			tokensBuffer.append(tokens[0]);
			for (int i = 1; i < tokens.length; i++) {
				tokensBuffer.append(VALUE_DELIMITER + tokens[i]);
			}
			delimitedString = tokensBuffer.toString();
		}
		return delimitedString;
	}

	/**
	 * 
	 * @param number
	 * @return<code>true</code> number has only digits or is <code>null</code>,
	 *               else
	 *               <code>false</code>
	 */
	protected static boolean areDigits(String number) {
		// Null and the empty string both count as digits, and Character.isDigit also accepts
		// non-ASCII Unicode digits.
		if (number != null) {
			for (int i = 0; i < number.length(); i++) {
				if (!Character.isDigit(number.charAt(i))) {
					return false;
				}
			}
			return true;
		} else {
			return true;
		}
	}

	/**
	 * Bubble-sorts the array in place by string length and returns that same array. Equal lengths
	 * keep their order, because only a strictly shorter element moves up. For example,
	 * ["0091","0","+91"] becomes ["0","+91","0091"].
	 */
	protected static String[] sortLengthsAscending(String[] elements) {
		// Sorting in ascending order
		for (int i = 0; i < elements.length - 1; i++) {
			for (int j = elements.length - 1; j > i; j--) {
				if (elements[j].length() < elements[j - 1].length()) {
					// switch Strings
					String temp = elements[j];
					elements[j] = elements[j - 1];
					elements[j - 1] = temp;
				}
			}
		}
		return elements;
	}

	/**
	 * Scans from the right and stops at the first non-digit, counting the trailing digit run up to
	 * its leftmost non-zero digit. For example, "09876543210" gives 10 because the leading 0 is
	 * not counted, and "+919876543210" gives 12.
	 */
	protected static int sizeOfLongestNumber(String number) {
		int size = 0;
		for (int i = number.length() - 1; i >= 0; i--) {
			if (!Character.isDigit(number.charAt(i))) {
				return size;
			}
			if (number.charAt(i) != '0') {
				size = (number.length() - i);
			}
		}
		return size;
	}
}
