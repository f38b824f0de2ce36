/*
 * Adds number migration to the basic formatter. init first applies the basic config, then reads
 * MigrationEnabled, AppendPrefix and ReplacePrefix from the migration config. checkNationalScope
 * uses the fields that init sets, so init must run first. When the inherited check rejects a
 * number, it tries to match a national length after removing a national prefix, or a ReplacePrefix
 * key that maps to one. A match rewrites the number with AppendPrefix in front.
 */
package com.torsalio.bmg.numberformat;

import java.util.HashMap;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 
 *
 * Implementation for Migration-Number Formatting.
 * - Given a number, it will find out the scope(national or international) of the number
 * - If the number is not valid, it will try to migrate, returning another number.
 * 
 */
public class MigrationNumberFormatterImpl extends BasicNumberFormatterImpl {

	protected boolean migrationEnabled;
	
	protected boolean appendPrefixEnabled;
	protected String appendPrefix;
	
	protected boolean replacePrefixEnabled;
	protected HashMap<String, String> prefixMappings = new HashMap<String, String>();
	/**
	 * Snapshot of the prefixMappings keys, built once in init; it stays null unless ReplacePrefix
	 * is non-empty.
	 */
	protected String[] replacePrefixKeys;
	
	private static final Logger logger = Logger.getLogger(MigrationNumberFormatterImpl.class);
	
	protected MigrationNumberFormatterImpl(){
	
	}
	        
	protected void init ( 	Properties formatConfig, 
							Properties migrationConfig )
	throws NumberFormatterInitializationException {
		super.init(formatConfig);
		
		logger.info("Initializing Migration Number Formatter Properties");
		String PROPERTYKEY_MIGRATION_ENABLED	= "MigrationEnabled";		
		String PROPERTYKEY_APPENDPREFIX			= "AppendPrefix";				
		String PROPERTYKEY_REPLACEPREFIX		= "ReplacePrefix";				

		
		    // getProperty returns null for a missing key, so trim throws here; the factory reports
		    // that as an initialization failure.
		    String migrationEnabled = migrationConfig.getProperty(PROPERTYKEY_MIGRATION_ENABLED).trim();
			logger.info("Setting property "
					      +"'" + PROPERTYKEY_MIGRATION_ENABLED + "'. "    
					      +"Given value:"
					      +"'" + migrationEnabled + "'");
			// Any value other than true or false, in any case, only logs a warning and leaves
			// migration disabled.
			if ( !  ( migrationEnabled.equalsIgnoreCase("true") 
					    || migrationEnabled.equalsIgnoreCase("false")  ) ) {
				logger.warn("Number formatter Migration not initialized");
				logger.warn("Reason:"
							+"Property "
						      +"'" + PROPERTYKEY_MIGRATION_ENABLED + "' "    
						      +"given is not true/false. "
						      +"Found:" + migrationEnabled);
			} else {
				this.migrationEnabled = Boolean.parseBoolean(migrationEnabled);	
			}
			// AppendPrefix and ReplacePrefix are read only when migration is on, and then both
			// keys must be present.
			if (this.migrationEnabled) {
				
				
				// Append prefix
				String appendPrefix = migrationConfig.getProperty(PROPERTYKEY_APPENDPREFIX).trim();
				logger.info("Setting property "
								      +"'" + PROPERTYKEY_APPENDPREFIX + "'. "    
								      +"Given value:"
								      +"'" + appendPrefix + "'");
				// A blank AppendPrefix leaves appendPrefixEnabled false, so no prefix is added or
				// subtracted later.
				if (appendPrefix.length()>0) {
					this.appendPrefix = appendPrefix;
					logger.info("Append Prefix: " + this.appendPrefix);
					appendPrefixEnabled = true;
				} 
				logger.info("Append Prefix Enabled: " + appendPrefixEnabled);
				
				// Replace Prefix
				String replacePrefixes = migrationConfig.getProperty(PROPERTYKEY_REPLACEPREFIX).trim();
				logger.info("Setting property "
								      +"'" + PROPERTYKEY_REPLACEPREFIX + "'. "    
								      +"Given value:"
								      +"'" + replacePrefixes + "'");
				if (replacePrefixes.length()>0) {
					// Expects "key:value" pairs separated by commas, e.g. "91:0, 44:0" gives
					// {"91"→"0", "44"→"0"}. A repeated key keeps its last value, and a pair
					// without a colon throws.
					String[] replacePrefixMappings = replacePrefixes.split(",");
					for (String replacePrefixMapping: replacePrefixMappings) {
						String[] replacePrefixKeyValue = replacePrefixMapping.split(":");
						prefixMappings.put(replacePrefixKeyValue[0].trim(),replacePrefixKeyValue[1].trim());
					}
					// The key order comes from HashMap iteration, not from the config;
					// getPefixSubstitute scans in this order.
					this.replacePrefixKeys = prefixMappings.keySet().toArray(new String[prefixMappings.size()]);
					logger.info("Replace Prefixes:");
					for (String replaceKey:replacePrefixKeys) {
						logger.info(replaceKey+":"+prefixMappings.get(replaceKey));
					}
					replacePrefixEnabled=true;
				}
				logger.info("Replace Prefix Enabled: " + replacePrefixEnabled);
			}
	}
	
	@Override
	protected boolean checkNationalScope( final Number number ){
		
		boolean isNationalNumber = super.checkNationalScope(number);
		if ( isNationalNumber ) {
			return true;
		}
		// Clears any error left by the inherited check, so the migration attempt starts without
		// one.
		number.error=null;
		
		String unformattedNumber = number.unformattedNumber;
		int sizeOfLongestNumber = sizeOfLongestNumber( unformattedNumber );
		
		// Example: a national length of 11 with AppendPrefix "0" leaves 10 digits. For
		// "919876543210" the prefix is then "91". If "91" maps to a national prefix "0", the
		// result is "09876543210".
		for ( int nationalNumberLength: nationalNumberLengths ) {
			int lengthWithoutNatPrefix = nationalNumberLength;
			if (appendPrefixEnabled) {
				lengthWithoutNatPrefix-=appendPrefix.length();
			}
			if ( sizeOfLongestNumber>=lengthWithoutNatPrefix ) {
				String prefix = 
					unformattedNumber.substring(0,
							unformattedNumber.length()-lengthWithoutNatPrefix);
				for ( String nationalPrefix: nationalPrefixes ) {
					// A prefix that is a ReplacePrefix key stands for its value, e.g. "91" for "0".
					if ( prefix.equals(nationalPrefix) 
						|| ( replacePrefixEnabled && prefixMappings.containsKey(prefix) 
							&& nationalPrefix.equals(getPefixSubstitute(prefix)) ) ) {
						// Since it is a national number, prefix with AppendPrefix
						number.unprefixedFormattedNumber = 
								appendPrefixEnabled?appendPrefix + 
								unformattedNumber.substring(prefix.length()):
								unformattedNumber.substring(prefix.length());
						return true;
					}
				}	
			}
		}
		// If no length matched but the number starts with a national prefix, the length is blamed;
		// otherwise error stays null.
		String possibleNationalPrefix 
		= startsWithPrefixes
			(unformattedNumber, nationalPrefixes);
		if (possibleNationalPrefix!=null) {
			number.error = Number.ERROR_CAUSE.INVALID_LENGTH;
			return false;
		}
		return false;
	}
	
	/**
	 * Returns the value for the first key in replacePrefixKeys that the number starts with, or
	 * null when none does. The caller's replacePrefixEnabled check keeps the null key array from
	 * being used.
	 */
	protected String getPefixSubstitute( String number ) {
		for ( String prefixKey: replacePrefixKeys ) {
			if ( number.startsWith(prefixKey) ) {
				return prefixMappings.get(prefixKey);
			}
		}
		return null;
	}
	
	@Override
	public boolean isMigrationEnabled(){
		// This is false when MigrationEnabled was false or invalid.
		return this.migrationEnabled;
	}
}
