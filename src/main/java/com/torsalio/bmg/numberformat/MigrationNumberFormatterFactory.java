/*
 * Builds and caches a number formatter whose class is MigrationNumberFormatterImpl, configured
 * from two properties files: a basic format file and a migration file. The inherited constructor
 * loads the formatter class. Each call to getNumberFormatter with two paths runs init, which
 * rereads both files. init builds a new formatter only when either file's contents differ from the
 * last set it stored. Any read, cast or setup failure comes back as a
 * NumberFormatterInitializationException. The inherited no-argument getNumberFormatter throws
 * until a two-path call has succeeded once.
 */
package com.torsalio.bmg.numberformat;

import java.io.FileInputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 
 *
 * Factory to return Migration Number Formatting. 
 * It separates initialisation of the migration Number Formatter from non-Migration 
 * 
 */
public class MigrationNumberFormatterFactory extends NumberFormatterFactory {

	
	
	private Properties migrationConfig;
	
	/**
	 * The parent constructor loads this class by name; init casts new instances to
	 * MigrationNumberFormatterImpl, so the class named here must be that type or a subclass of it.
	 */
	private static final String FORMATTER_CLASS_NAME = "com.torsalio.bmg.numberformat.MigrationNumberFormatterImpl";
	
	private static final Logger logger = Logger.getLogger( MigrationNumberFormatterFactory.class );
	
	protected MigrationNumberFormatterFactory ( String formatterClassName ) throws NumberFormatterInitializationException {
		super ( formatterClassName );
	}
	 
	public static MigrationNumberFormatterFactory createMigrationFactory( ) 
	throws NumberFormatterInitializationException {
		return new MigrationNumberFormatterFactory(FORMATTER_CLASS_NAME);
	}
	
	/**
	 * Returns The Number formatter. 
	 * This will check if the file at the given locations changed.
	 * If changed, it will re-load the configuration from the newer file.
	 * 
	 */
	public NumberFormatter getNumberFormatter( 
			String formatConfigFilePath, String migrationConfigFilePath ) 
	throws NumberFormatterInitializationException {
		init (formatConfigFilePath, migrationConfigFilePath);
		return numberFormatter;
	}
	
	protected void init  ( String formatConfigFilePath , String migrationConfigFilePath )
	throws NumberFormatterInitializationException {
		logger.info ( "Initializing Number Formatter. Basic config file " 
						+ "'" + formatConfigFilePath + "'" 
						+ ", Migration config file " 
						+ "'" + migrationConfigFilePath + "'" );
		try {
			Properties  newFormatConfig = new Properties();
			try ( FileInputStream in = new FileInputStream(formatConfigFilePath) ) {
				newFormatConfig.load( in );
			}
			Properties newMigrationConfig = new Properties();
			try ( FileInputStream in = new FileInputStream(migrationConfigFilePath) ) {
				newMigrationConfig.load( in );
			}
			
			// On the first call both stored configs are null, so a formatter is always built;
			// after that, it is rebuilt only if the contents of either file changed.
			if ( (formatConfig==null || ! newFormatConfig.equals(formatConfig)) 
				||  (migrationConfig==null || ! newMigrationConfig.equals(migrationConfig)) ) {
				MigrationNumberFormatterImpl mnfi = (MigrationNumberFormatterImpl) numberFormatterClass.newInstance();
				mnfi.init(newFormatConfig, newMigrationConfig);
				numberFormatter = mnfi;
				// The new formatter and configs are stored only after mnfi.init succeeds. A bad
				// file leaves the previous formatter in place, and the next call tries the change
				// again.
				formatConfig = newFormatConfig;
				migrationConfig = newMigrationConfig;
			}
			
		} catch ( Exception e ) {
			throw new NumberFormatterInitializationException
			  (   "Couldnot initialize NumberFormatter" + 
			      " using configuration file @ " + 
			      "'" + formatConfigFilePath + "'" + 
			      ", Migration config file " + 
			      "'" + migrationConfigFilePath + "'" 
			  , e ) ;
		} 
		
	}

	/**
	 * This hides the parent's static createFactory, so a call made through this class returns a
	 * migration factory.
	 */
	public static  NumberFormatterFactory createFactory ( )
	throws NumberFormatterInitializationException {
		return createMigrationFactory();
	}
	
}
