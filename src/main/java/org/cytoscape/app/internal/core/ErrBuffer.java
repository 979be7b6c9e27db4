package org.cytoscape.app.internal.core;

/**
 * Error reporting for the utility functions.
 *
 */
public class ErrBuffer {

	/**
	 * Writes the message to standard error, one line per message
	 * @param msg Message to be logged
	 */
	static void err(final String msg){
		System.err.println(msg);
	}
}
