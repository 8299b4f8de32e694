/*
 * Builds each report in one static buffer shared by every call: the context and "=>" when a
 * context is set, then the message, then a stack trace.
 */
package unnamed;

/**
 * Prints caught exceptions, with an optional context prefix, to standard output.
 */
public final class ErrorLog
{
	private static String context;
	
	private static StringBuffer buffer;
		
	static
	{
		char[] fpsHeader = { 'f', 'p', 's', '=', '0', '0', '0' };
		char[] memHeader = { '0', '0', '0', '0', '|', '0', '0', '0', '0' };
		context = "";
		buffer = new StringBuffer( 1024 );
	}
	
	public static void report( Throwable e )
	{
		final String msg = e.getMessage();
		
		if ( context != "" )
		{
			buffer.append( context );
			buffer.append( "=>" );
		}
		
		buffer.append( msg );
		
		System.out.println( buffer );
		// Emptying the buffer after printing keeps the next report from being appended to this
		// one.
		buffer.setLength( 0 );
		
		e.printStackTrace();
	}

	private ErrorLog() { }
}
