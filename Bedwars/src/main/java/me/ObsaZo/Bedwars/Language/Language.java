/*
 * Wraps one message properties file as a ResourceBundle, loaded under the bundle name msg for a
 * locale parsed from the given key. The constructor fixes the locale, renames the file to the
 * spelling that locale produces, then loads the bundle from the file's directory. addValue appends
 * a line to the file and reloads, so getValue and containsKey see the new key. getValue also
 * answers the pseudo-keys empty and value without consulting the bundle.
 */
package me.ObsaZo.Bedwars.Language;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Class representing a language file
 */
public class Language {

	private ResourceBundle bundle;
	private Locale locale;
	private String key;
	private File file;

	/**
	 * @param key
	 *            the key of the language file (language or language_country)
	 * @param file
	 *            the file of the language file
	 */
	public Language(String key, File file) {
		this.key = key.toLowerCase();
		this.file = file;

		// The exception is only created, not thrown, so construction continues with the missing
		// file.
		if (!file.exists()) {
			// The exception logs itself on creation
			new MessageRuntimeException("Language file for " + key + " does not exist");
		}

		// For key en_us the parts become Locale("en", "us"), which Locale normalizes to en_US; any
		// part after a second underscore is dropped.
		if (this.key.contains("_")) {
			locale = new Locale(this.key.split("_")[0], this.key.split("_")[1]);
		}else {
			locale = new Locale(this.key);
		}

		loadBundle();
	}

	public void loadBundle() {
		renameFile();
		
		try {

			// Load the resource bundle from the file

			URL[] urls = { file.getParentFile().toURI().toURL() };
			// A null parent means only the file's directory is searched, and a new loader on each
			// call lets getBundle read the file again instead of reusing a bundle cached for an
			// earlier loader.
			ClassLoader loader = new URLClassLoader(urls, null);

			// On failure the exception is printed and bundle keeps its previous value, which is
			// null if this is the first load.
			bundle = ResourceBundle.getBundle("msg", locale, loader);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void renameFile() {
		// With key en_us, wrong is msg_en_us.properties and correct is msg_en_US.properties;
		// getBundle searches by the locale's own spelling, so a lower-case file is renamed first.
		String wrong = "msg_" + locale.toString().toLowerCase() + ".properties";
		String correct = "msg_" + locale.toString() + ".properties";
		
		if(file.getName().equals(wrong)) {
			file.renameTo(new File(file.getParent(), correct));
			file = new File(file.getParent(), correct);
		}
		
	}

	public void addValue(String key, String value) {
		try {
			// Written in append mode as UTF-8, which matches the re-decoding done in getValue.
			write(file, "\n" + key + "=" + value);
			loadBundle();
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void write(File f, String content) {
		try {
			  OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(f, true), Charset.forName("UTF-8"));
			  PrintWriter out = new PrintWriter(outputStreamWriter);
            out.print(content);
            out.flush();
            out.close();
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getCountry() {
		return locale.getDisplayCountry(locale);
	}

	public String getCountry(Language l) {
		return locale.getDisplayCountry(l.getLocale());
	}

	public String getName() {
		return locale.getDisplayName(locale);
	}

	public String getName(Language l) {
		return locale.getDisplayName(l.getLocale());
	}

	public Locale getLocale() {
		return locale;
	}

	public boolean is(String key) {
		return key.equalsIgnoreCase(getKey());
	}

	public boolean containsKey(String key) {
		// These pseudo-keys are answered by getValue without the bundle, so they always count as
		// present.
		if (key.equalsIgnoreCase("empty") || key.equalsIgnoreCase("value"))
			return true;

		return bundle.containsKey(key);
	}

	public HashMap<String, String> getAllMessages() {
		HashMap<String, String> msgs = new HashMap<>();

		for (Enumeration<String> enumeration = bundle.getKeys(); enumeration.hasMoreElements();) {
			String key = enumeration.nextElement();
			// getKeys also yields keys inherited from parent bundles, and each value passes
			// through getValue's re-decoding.
			msgs.put(key, getValue(key));
		}

		return msgs;
	}

	public String getValue(String key) {
		if (key.equalsIgnoreCase("empty"))
			return "";

		if (key.equalsIgnoreCase("value"))
			return "%v";

		try {
			// The bundle reads the file as ISO-8859-1, the file itself is UTF-8
			return new String(bundle.getString(key).getBytes("ISO-8859-1"), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A missing key makes getString throw MissingResourceException inside the try, where it is
		// printed, and then again here, where it reaches the caller.
		return bundle.getString(key);
	}

	public String getKey() {
		return key;
	}

	@Override
	public String toString() {
		return getCountry() + " (" + getKey() + ") File: " + file.getAbsolutePath();
	}
}
