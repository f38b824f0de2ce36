package com.torsalio.bmg.numberformat;

import java.io.FileInputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 
 *
 * Factory to return Number Formatting. 
 * It also initialises the Number Formatter
 * 
 */
public class NumberFormatterFactory {

	protected Properties formatConfig;
	protected static final Logger logger = Logger.getLogger(NumberFormatterFactory.class);
	/**
	 * Subclasses hide this with their own constant to choose another implementation class.
	 */
	protected static final String FORMATTER_CLASS_NAME = "com.torsalio.bmg.numberformat.BasicNumberFormatterImpl";
	protected Class numberFormatterClass;

	protected NumberFormatter numberFormatter;
	  
	
	protected NumberFormatterFactory ( String formatterClassName ) throws NumberFormatterInitializationException {
		try {
			if ( numberFormatterClass==null) {
				// The thread context loader is preferred, so the implementation can come from the
				// caller's class path. The factory's own loader is the fallback when the thread
				// has none.
				ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
				if ( classLoader==null )
					classLoader = NumberFormatterFactory.class.getClassLoader();
				numberFormatterClass = classLoader.loadClass( formatterClassName );
				
			}
		} 
		catch ( Exception e ) {
			// A class that cannot be loaded fails here, at construction, not at first use.
			throw new NumberFormatterInitializationException( e.getMessage(), e );
		}
	}
	 
	public static NumberFormatterFactory createFactory( ) 
	throws NumberFormatterInitializationException{
		return new NumberFormatterFactory( FORMATTER_CLASS_NAME);
	}
	

	public NumberFormatter getNumberFormatter( ) 
	throws NumberFormatterInitializationException {
		// Throws until a call with a configuration path has built a formatter.
		if ( numberFormatter!=null ) 
			return numberFormatter;
		throw new NumberFormatterInitializationException("NumberFormatter not initialized");
	}
	
	/**
	 * Returns The Number formatter. 
	 * This will check if the file at the given location changed.
	 * If changed, it will re-load the configuration from the newer file.
	 * 
	 */
	public NumberFormatter getNumberFormatter( String formatConfigFilePath ) 
	throws NumberFormatterInitializationException {
		init (formatConfigFilePath);
		return numberFormatter;
	}
	
	/**
	 * This will check if the file at the given location changed.
	 * If changed, it will re-initialise the Number formatter.
	 * with new configuration. 
	 * 
	 */
	protected void init  ( String formatConfigFilePath )
	throws NumberFormatterInitializationException {
		logger.info ( "Initializing Number Formatter using configuration file " + "'" + formatConfigFilePath + "'" ) ;
		try {
			Properties  newFormatConfig = new Properties();
			try ( FileInputStream in = new FileInputStream(formatConfigFilePath) ) {
				newFormatConfig.load( in );
			}
						
			// The first call always builds a formatter; later calls rebuild only when the file's
			// entries differ. A rebuild creates a new instance, so formatters returned earlier
			// keep their old configuration.
			if ( formatConfig==null || ! newFormatConfig.equals(formatConfig) ) {
				BasicNumberFormatterImpl bnfi = (BasicNumberFormatterImpl) numberFormatterClass.newInstance();
				bnfi.init(newFormatConfig);
				// Fields change only after init succeeds, so a bad file leaves the previous
				// formatter in use.
				numberFormatter = bnfi;
				formatConfig = newFormatConfig;
			} 
		} catch ( Exception e ) {
			throw new NumberFormatterInitializationException(
						"Couldnot initialize NumberFormatter using configuration file @ " + "'" + formatConfigFilePath + "'" , e ) ;
		} 
		
	}

}
