package org.jalravia.niossl;

/**
 * Interface for subclasses to implement to log debug messages. 
 */
public interface NioSslLogger
{
	public void debug(String message); 
	
	/** 
	 * @return True if verbose debug messages should be logged. Verbose messages should be suppressed if return is false.
	 */
	public boolean logDebugs();
	
	public void error(String message);
	
	public void error(String message, Throwable throwable);
	
}
