/*
 * Writes a plain message to the server console, prefixed with the plugin name, as info or as a
 * warning.
 */
package me.ObsaZo.Bedwars.Logger;

import java.util.logging.Level;
import java.util.logging.Logger;

import me.ObsaZo.Bedwars.ObsaZo;

public class MessageLogger {

	public static void log(String message) {
		log(message, false);
	}

	public static void log(String message, boolean warning) {
		try {
			logger().log(warning ? Level.WARNING : Level.INFO, prefix() + message);
		} catch (Throwable ignored) {
			// Logging must never break the caller
		}
	}

	static Logger logger() {
		return Logger.getLogger(ObsaZo.getPlugin() != null ? ObsaZo.getPlugin().getName() : "Bedwars");
	}

	static String prefix() {
		return "[" + (ObsaZo.getPlugin() != null ? ObsaZo.getPlugin().getName() : "Bedwars") + "] ";
	}

}
