package unnamed;

import java.util.Hashtable;

/**
 * Prints log messages to standard output.
 */
public final class Logger
{
	/** Whether logging is enabled. */
	private static boolean enabled;
	
	/**
	 * Logs the specified message to standard output.
	 *
	 * @param message Message to log.
	 */
	public static void log( String message )
	{
		// The flag is set true at class load and never changed here, so every message prints.
		if ( enabled )
			System.out.println( "Logger:" + message );
	}
	
	static
	{
		// The table is created and discarded.
		new Hashtable( 10 );
										
		enabled = true;
	}
}
