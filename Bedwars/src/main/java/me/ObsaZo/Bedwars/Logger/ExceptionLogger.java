/*
 * Writes an exception with its stack trace to the server console. It never throws and does not use
 * Messages, so it is safe anywhere, also before the language system is loaded.
 */
package me.ObsaZo.Bedwars.Logger;

import java.util.logging.Level;

public class ExceptionLogger {

	public static void log(Throwable t) {
		try {
			MessageLogger.logger().log(Level.SEVERE, MessageLogger.prefix() + t, t);
		} catch (Throwable ignored) {
			// Logging must never break the caller
		}
	}

}
