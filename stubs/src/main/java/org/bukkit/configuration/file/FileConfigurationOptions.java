/*
 * Stand-in for the Bukkit API's FileConfigurationOptions: the header written as '#' lines at the
 * top of the file, the YAML indent, and copyDefaults (kept only: the stand-in has no defaults).
 */
package org.bukkit.configuration.file;

public class FileConfigurationOptions {

	private String header;
	private boolean copyHeader = true;
	private boolean copyDefaults;
	private int indent = 2;

	public String header() {
		return header;
	}

	public FileConfigurationOptions header(String value) {
		header = value;
		return this;
	}

	public boolean copyHeader() {
		return copyHeader;
	}

	public FileConfigurationOptions copyHeader(boolean value) {
		copyHeader = value;
		return this;
	}

	public boolean copyDefaults() {
		return copyDefaults;
	}

	public FileConfigurationOptions copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}

	public int indent() {
		return indent;
	}

	public FileConfigurationOptions indent(int value) {
		indent = value;
		return this;
	}
}
