/*
 * A static message system that loads per-language property files and picks a language for each
 * command sender. It turns keyed templates into chat output. init stores the plugin, prefix and
 * style, then runs load, either directly or as a scheduler task. load copies the bundled msg_
 * files out of the jar, reads every msg_xx_yy.properties file and builds an expiring per-player
 * language cache. send and msg resolve a template through getValue, fill style and %v
 * placeholders, and wrap it in the style's format. Players then get clickable components and other
 * senders get plain text. Most public methods throw MessageRuntimeException until load has set
 * initiated.
 */
package me.ObsaZo.Bedwars.Language;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import me.ObsaZo.Bedwars.Logger.ExceptionLogger;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Messages {
	
	private static JavaPlugin pl;
	private static String prefix = "Mine-Home";
	private static MessageStyle messageStyle;
	private static volatile boolean initiated = false;
	private static File folder;
	/**
	 * Every language file found at load time, in folder listing order; getNext cycles through this
	 * order.
	 */
	private static ArrayList<Language> languages;
	/**
	 * Resolved language per player UUID, dropped 10 minutes after last access so the client locale
	 * is read again on the next lookup.
	 */
	private static LoadingCache<UUID, Language> cachedLanguages;
	/**
	 * Languages players chose through setLanguage; the cache loader prefers these over the client
	 * locale.
	 */
	private static HashMap<UUID, Language> definedLanguages;
	/**
	 * The en_US language, used for non-players, unmatched locales and missing keys; load throws if
	 * it is absent.
	 */
	private static Language defaultLanguage;
	

	/**
	 * Entry point that only runs the bundled-file copy step; any exception goes to
	 * ExceptionLogger.
	 */
	public static void main(String[] args) {
		copyDefaultFiles();
	}
	
	public static void init(JavaPlugin plugin, String prefix, MessageStyle style, boolean async) {
		// Cleared first so callers see the system as unavailable until this load completes; with
		// async true, calls made before the background task finishes throw.
		initiated = false;
		pl = plugin;
		messageStyle = style;
		Messages.prefix = prefix;
		if(async) {
			Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {
				
				@Override
				public void run() {
					load();
				}
			});
		}
		else {
			load();
		}
	}
	
	private static void load() {
		// Language files live in <dataFolder>/messages; both directories are created if absent
		// before bundled defaults are copied in.
		folder = new File(pl.getDataFolder() + File.separator + "messages");
		if(!pl.getDataFolder().exists()) {
			pl.getDataFolder().mkdir();
		}
		if(!folder.exists()) {
			folder.mkdir();
		}
		
		copyDefaultFiles();
		
		languages = new ArrayList<Language>();
		loadLanguageFiles();
		
		defaultLanguage = getLanguage("en_US");
		if(defaultLanguage == null) {
			throw new MessageRuntimeException("Could not find default language: en_US");
		}
		
		definedLanguages = new HashMap<UUID, Language>();
		// The loader resolves a player in order: an explicit setLanguage choice, then the client
		// locale if the player is online and a loaded language matches it, else defaultLanguage.
		cachedLanguages = CacheBuilder.newBuilder().expireAfterAccess(10, TimeUnit.MINUTES).build(new CacheLoader<UUID, Language>() {
			
			@Override
			public Language load(UUID uuid) throws Exception {
				if(definedLanguages.containsKey(uuid)) {
					return definedLanguages.get(uuid);
				}
				OfflinePlayer op = Bukkit.getOfflinePlayer(uuid);
				if(op.isOnline()) {
					Language l = getLanguage(getLocale(op.getPlayer()));
					if(l != null) {
						return l;
					}
				}
				return defaultLanguage;
			}
		});
		
		// Set last so isInitiated only reports true once defaultLanguage and both maps exist.
		initiated = true;
	}
	
	public static boolean isInitiated() {
		return initiated;
	}
	
	public static void send(MessageType t, CommandSender s, String key, Object... values) {
		if(!isInitiated()) {
			throw new MessageRuntimeException("Message system not initiated!");
		}
		if(s == null) {
			s = Bukkit.getConsoleSender();
		}
		String message = msg(s, key, values);
		String prefix = generatePrefix(t);
		// The style format holds %m as the slot for the resolved message, so the prefix text
		// surrounds the body.
		message = prefix.replace("%m", message);
		// Only players receive components; other senders get the same text with each
		// %c|action|target|text| block reduced to its text.
		if(s instanceof Player) {
			BaseComponent[] fm = processFancy(message);
			((Player) s).spigot().sendMessage(fm);
		}
		else {
			s.sendMessage(removeFancy(message));
		}
	}
	
	public static void info(CommandSender s, String key, Object... values) {
		send(MessageType.INFO, s, key, values);
	}
	
	public static void success(CommandSender s, String key, Object... values) {
		send(MessageType.SUCCESS, s, key, values);
	}
	
	public static void error(CommandSender s, String key, Object... values) {
		send(MessageType.ERROR, s, key, values);
	}
	
	public static String msg(CommandSender s, String key, Object... values) {
		if(!isInitiated()) {
			throw new MessageRuntimeException("Message system not initiated!");
		}
		if(s == null) {
			s = Bukkit.getConsoleSender();
		}
		Language l;
		// Non-player senders, including the console substituted for null, always read
		// defaultLanguage.
		if(s instanceof Player) {
			l = getPlayerLanguage((Player) s);
		}
		else {
			l = defaultLanguage;
		}
		return process(getValue(l, key), values);
	}
	
	private static String generatePrefix(MessageType t) {
		return formatPrefix(t, messageStyle.format);
	}
	
	/**
	 * Replaces the style placeholders and the type's colors (%c, %dc) and the plugin prefix (%p),
	 * then translates & color codes; the normal color is prepended so uncolored text starts in it.
	 */
	static String formatPrefix(MessageType t, String message) {
		message = message.replace("%r", messageStyle.normal + "");
		message = message.replace("%h1", messageStyle.highlight1 + "");
		message = message.replace("%h2", messageStyle.highlight2 + "");
		message = message.replace("%c", t.getColor() + "");
		message = message.replace("%dc", t.getDarkColor() + "");
		if(Messages.getPrefix() != null) {
			message = message.replace("%p", Messages.getPrefix());
		}
		return ChatColor.translateAlternateColorCodes('&', messageStyle.normal + message);
	}
	
	static MessageStyle getStyle() {
		return messageStyle;
	}
	
	/**
	 * Highlight and normal placeholders are replaced before values, so %h1 or %r inside a value is
	 * left as typed.
	 */
	private static String process(String message, Object... values) {
		message = message.replace("%h1", messageStyle.highlight1 + "");
		message = message.replace("%h2", messageStyle.highlight2 + "");
		message = message.replace("%r", messageStyle.normal + "");
		int i = 0;
		// Each %v takes the next value in order: the template '%v has %v' with values ("A", 5)
		// gives 'A has 5'. Surplus %v stay literal and surplus values are ignored.
		while(message.contains("%v") && i < values.length) {
			message = message.replaceFirst("%v", Matcher.quoteReplacement(values[i] + ""));
			i++;
		}
		return ChatColor.translateAlternateColorCodes('&', message);
	}
	
	/**
	 * Strips click markup and keeps only the shown text: 'Click %c|command|/x|here| now' becomes
	 * 'Click here now'. After '%c|' the action and target are skipped, the text up to the next bar
	 * is kept, and the loop repeats while the rest starts with another block.
	 */
	static String removeFancy(String message) {
		if(message.contains("%c")) {
			String output = message.split("%c")[0];
			message = "%c" + message.split("%c", 2)[1];
			while(message.startsWith("%c|")) {
				message = message.substring(3);
				message = message.split("[|]", 3)[2];
				String text = message.split("[|]")[0];
				output += text;
				message = message.split("[|]", 2)[1];
				if(message.contains("%c")) {
					output += message.split("%c")[0];
					message = "%c" + message.split("%c", 2)[1];
				}
			}
			if(message.length() > 0) {
				output += message;
			}
			return output;
		}
		else {
			return message;
		}
	}
	
	/**
	 * Same markup walk as removeFancy, but it builds components. Text outside blocks is converted
	 * from legacy color codes. Each block's text gets click and hover events chosen by its action:
	 * suggest, command, tooltip, url or insert.
	 */
	static BaseComponent[] processFancy(String message) {
		ArrayList<BaseComponent> components = new ArrayList<BaseComponent>();
		if(message.contains("%c")) {
			components.addAll(Arrays.asList(TextComponent.fromLegacyText(message.split("%c")[0])));
			message = "%c" + message.split("%c", 2)[1];
			while(message.startsWith("%c|")) {
				message = message.substring(3);
				String action = message.split("[|]")[0];
				String target = message.split("[|]")[1];
				message = message.split("[|]", 3)[2];
				String text = message.split("[|]")[0];
				List<ComponentBuilder> builders = new ArrayList<>();
				// Section-sign codes inside the block text are split into separate builders
				// because events are attached per builder. The first character of each part after
				// a section sign is taken as the color code.
				if(text.contains("\u00a7")) {
					String[] parts = text.split("\u00a7");
					builders.add(new ComponentBuilder(parts[0]));
					ChatColor last = ChatColor.RESET;
					for(int i=1; i<parts.length; i++) {
						String s = parts[i];
						if(s.length() > 0) {
							char cc = s.charAt(0);
							ChatColor c = ChatColor.getByChar(cc);
							if(c != null) {
								ComponentBuilder cb = new ComponentBuilder(s.substring(1)).color(c.asBungee());
								// Format codes reuse the last real color instead of their own, so
								// '§cRed §lBold' shows 'Bold' bold and still red; the style does
								// not carry over to the next part.
								if(c.isFormat()) {
									cb.color(last.asBungee());
									switch(c) {
									case BOLD:
										cb.bold(true);
										break;
									case MAGIC:
										cb.obfuscated(true);
										break;
									case ITALIC:
										cb.italic(true);
										break;
									case STRIKETHROUGH:
										cb.strikethrough(true);
										break;
									case UNDERLINE:
										cb.underlined(true);
										break;
									default:
										break;
									}
								}
								else {
									last = c;
								}
								builders.add(cb);
							}
							else {
								builders.add(new ComponentBuilder(s));
							}
						}
					}
				}
				else {
					builders.add(new ComponentBuilder(text));
				}
				// Every segment gets the same events, so the whole text acts as one link; an
				// unknown action adds the text without events.
				for(ComponentBuilder b : builders) {
					switch(action) {
					case "suggest":
						b = b.event(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, target));
						b = b.event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(target).color(messageStyle.highlight1.asBungee()).create()));
						break;
					case "command":
						b = b.event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, target));
						b = b.event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(target).color(messageStyle.highlight1.asBungee()).create()));
						break;
					case "tooltip":
						b = b.event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(target).create()));
						break;
					case "url":
						b = b.event(new ClickEvent(ClickEvent.Action.OPEN_URL, target));
						b = b.event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(target).color(messageStyle.highlight1.asBungee()).create()));
						break;
					case "insert":
						b = b.event(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, target));
						b = b.event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(target).color(messageStyle.highlight1.asBungee()).create()));
						break;
					default:
						break;
					}
					components.addAll(Arrays.asList(b.create()));
				}
				// Drops the block text and its closing bar; plain text up to the next %c is added
				// before the loop checks for another block.
				message = message.split("[|]", 2)[1];
				if(message.contains("%c")) {
					components.addAll(Arrays.asList(TextComponent.fromLegacyText(message.split("%c")[0])));
					message = "%c" + message.split("%c", 2)[1];
				}
			}
			if(message.length() > 0) {
				components.addAll(Arrays.asList(TextComponent.fromLegacyText(message)));
			}
		}
		else {
			components.addAll(Arrays.asList(TextComponent.fromLegacyText(message)));
		}
		return components.toArray(new BaseComponent[components.size()]);
	}
	
	/**
	 * Fallback chain: the requested language, then defaultLanguage, then the bundled jar copy of
	 * the requested language. A key found nowhere throws MessageRuntimeException.
	 */
	private static String getValue(Language l, String key) {
		if(!isInitiated()) {
			throw new MessageRuntimeException("Message system not initiated!");
		}
		if(l == null) {
			l = defaultLanguage;
		}
		if(l.containsKey(key)) {
			return l.getValue(key);
		}
		else if(defaultLanguage.containsKey(key)) {
			return defaultLanguage.getValue(key);
		}
		else if(addFromResource(l, key)) {
			if(l.containsKey(key)) {
				return l.getValue(key);
			}
		}
		throw new MessageRuntimeException("Unknown language key: " + key);
	}
	
	public static Language getPlayerLanguage(Player p) {
		return getPlayerLanguage(p.getUniqueId());
	}
	
	/**
	 * 'auto' in any case clears an explicit choice; an unknown key stores defaultLanguage rather
	 * than failing.
	 */
	public static void setLanguage(Player p, String key) {
		if(!isInitiated()) {
			throw new MessageRuntimeException("Message system not initiated!");
		}
		if(key.equalsIgnoreCase("auto")) {
			reset(p);
			return;
		}
		Language l = getLanguage(key);
		if(l == null) {
			l = defaultLanguage;
		}
		// Both maps are written: the cache for immediate lookups and definedLanguages so the
		// choice survives cache expiry.
		cachedLanguages.put(p.getUniqueId(), l);
		definedLanguages.put(p.getUniqueId(), l);
	}
	
	/**
	 * Removing the choice and the cache entry makes the next lookup fall back to the client
	 * locale.
	 */
	public static void reset(Player p) {
		if(!isInitiated()) {
			throw new MessageRuntimeException("Message system not initiated!");
		}
		definedLanguages.remove(p.getUniqueId());
		removeCache(p);
	}
	
	public static void removeCache(Player p) {
		cachedLanguages.invalidate(p.getUniqueId());
	}
	
	public static Language getPlayerLanguage(UUID id) {
		if(!isInitiated()) {
			throw new MessageRuntimeException("Message system not initiated!");
		}
		// A loader failure is printed and answered with defaultLanguage instead of propagating.
		try {
			return cachedLanguages.get(id);
		} catch (Exception e) {
			e.printStackTrace();
			return defaultLanguage;
		}
	}
	
	/**
	 * Forces a fresh resolution, for example once the client locale is known, by dropping the
	 * cache entry and loading it again.
	 */
	public static void loadLanguage(Player p) {
		removeCache(p);
		getPlayerLanguage(p);
	}
	
	/**
	 * Only adds a missing key, so values from the language files win over values registered by
	 * code; a null language means defaultLanguage.
	 */
	public static void register(Language l, String key, String value) {
		if(!isInitiated()) {
			throw new MessageRuntimeException("Message system not initiated!");
		}
		if(l == null) {
			l = defaultLanguage;
		}
		if(!l.containsKey(key)) {
			l.addValue(key, value);
		}
	}
	
	public static void register(String key, String value) {
		if(!isInitiated()) {
			throw new MessageRuntimeException("Message system not initiated!");
		}
		for(Language l : getLanguages()) {
			register(l, key, value);
		}
	}
	
	public static List<Language> getLanguages() {
		if(!isInitiated()) {
			throw new MessageRuntimeException("Message system not initiated!");
		}
		return languages;
	}
	
	public static void reloadTranslations() {
		if(!isInitiated()) {
			throw new MessageRuntimeException("Message system not initiated!");
		}
		for(Language l : Messages.getLanguages()) {
			l.loadBundle();
		}
	}
	
	/**
	 * Copies each msg_ file from the jar's resources/ directory into the messages folder only when
	 * no file of that name exists there yet, so edited copies are kept.
	 */
	private static void copyDefaultFiles() {
		String path = "resources/";
		try {
			List<Path> names = getResourceFiles(path);
			for(Path p : names) {
				String fileName = p.getFileName().toString();
				if(!fileName.equals(path) && fileName.toLowerCase().startsWith("msg_")) 
				if(!new File(folder, fileName).exists()) {
					InputStream in = pl.getResource(path + fileName);
					File f = new File(folder, fileName);
					try(in; FileOutputStream out = new FileOutputStream(f)) {
						byte[] buffer = new byte[1024];
						int bytesRead;
						while ((bytesRead = in.read(buffer)) != -1) {
							out.write(buffer, 0, bytesRead);
						}
					}
				}
			}
		} catch (Exception e) {
			ExceptionLogger.log(e);
		}
	}
	
	/**
	 * Copies the bundled msg_<key>.properties to a temp file so Language can read it. If that file
	 * has the key, its value is added to the listed language with the same key. Returns false when
	 * there is no bundled file, the key is missing or any exception is logged.
	 */
	private static boolean addFromResource(Language l, String key) {
		try {
			String file = "resources/msg_" + l.getKey() + ".properties";
			InputStream in = pl.getResource(file);
			if(in == null) {
				return false;
			}
			else {
				File tempFile = File.createTempFile("msg_tmp_", ".properties");
				tempFile.deleteOnExit();
				try(in; FileOutputStream out = new FileOutputStream(tempFile)) {
					byte[] buffer = new byte[1024];
					int bytesRead;
					while ((bytesRead = in.read(buffer)) != -1) {
						out.write(buffer, 0, bytesRead);
					}
				}
				// Temp names look like msg_tmp_<n>.properties. substring(4) gives
				// tmp_<n>.properties and dropping the 11 characters of '.properties' leaves
				// tmp_<n> as the throwaway language key.
				String lkey = tempFile.getName().substring(4);
				Language temp = new Language(lkey.substring(0, lkey.length() - 11), tempFile);
				if(temp.containsKey(key)) {
					getLanguage(l.getKey()).addValue(key, temp.getValue(key));
					return true;
				}
				else {
					return false;
				}
			}
		} catch (Exception e) {
			ExceptionLogger.log(e);
			return false;
		}
	}
	
	/**
	 * Returns quietly when the folder is missing or not a directory. Otherwise
	 * 'msg_de_DE.properties' yields a language keyed 'de_de'; other names are ignored.
	 */
	private static void loadLanguageFiles() {
		if(folder == null) {
			return;
		}
		else if(!folder.exists()) {
			return;
		}
		else if(!folder.isDirectory()) {
			return;
		}
		else {
			Pattern pattern = Pattern.compile("msg_([a-zA-z]+_[a-zA-z]+)\\.properties");
			for(File f : folder.listFiles()) {
				Matcher m = pattern.matcher(f.getName());
				if(m.find()) {
					languages.add(new Language(m.group(1), f));
				}
			}
		}
	}
	
	/**
	 * Linear search using Language.is; returns null when no loaded language matches, which callers
	 * turn into defaultLanguage.
	 */
	public static Language getLanguage(String key) {
		for(Language l : languages) {
			if(l.is(key)) {
				return l;
			}
		}
		return null;
	}
	
	public static boolean existsLanguage(String key) {
		return getLanguage(key) != null;
	}
	
	/**
	 * Cycles with wrap-around: with three languages, index 2 returns index 0. A language not in
	 * the list gets indexOf -1, which becomes 0, the first entry.
	 */
	public static Language getNext(Language l) {
		if(!isInitiated()) {
			throw new MessageRuntimeException("Message system not initiated!");
		}
		int index = getLanguages().indexOf(l);
		index++;
		if(index >= getLanguages().size()) {
			index = 0;
		}
		return getLanguages().get(index);
	}
	
	public static String getPrefix() {
		return prefix;
	}
	
	/**
	 * Lists the entries of a classpath directory, one level deep. Inside a jar it reuses an
	 * already open zip file system or opens one, and otherwise it uses the plain file path.
	 */
	private static List<Path> getResourceFiles(String path) throws URISyntaxException, IOException {
	    List<Path> filenames = new ArrayList<>();
	    URI uri = Messages.class.getClassLoader().getResource(path).toURI();
		Path resourcePath;
		if (uri.getScheme().equals("jar")) {
			FileSystem fileSystem;
			try {
				fileSystem = FileSystems.getFileSystem(uri);
			} catch(FileSystemNotFoundException e) {
				fileSystem = FileSystems.newFileSystem(uri, Collections.<String, String>emptyMap());
			}
		    resourcePath = fileSystem.getPath(path);
		} else {
		    resourcePath = Paths.get(uri);
		}
		try (Stream<Path> walk = Files.walk(resourcePath, 1, new FileVisitOption[0])) {
			for (Iterator<Path> it = walk.iterator(); it.hasNext();){
			    filenames.add(it.next());
			}
		}
	    return filenames;
	}
	
	/**
	 * Returns the first declared method with that name, ignoring parameters and superclasses, or
	 * null.
	 */
	private static Method findDeclaredMethod(String name, Class<?> clazz) {
		for(Method m : clazz.getDeclaredMethods()) {
			if(m.getName().equals(name)) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Reads the locale through the player's getHandle object and its private 'locale' field. Any
	 * failure, including a null from findDeclaredMethod, returns an empty string, which the cache
	 * loader treats like any locale no loaded language matches.
	 */
	private static String getLocale(Player p) {
		Object ep = null;
		try {
			ep = findDeclaredMethod("getHandle", p.getClass()).invoke(p, (Object[]) null);
		} catch (Exception e1) {
			return "";
		}
		Field f;
		try {
			f = ep.getClass().getDeclaredField("locale");
		} catch (NoSuchFieldException | SecurityException e) {
			return "";
		}
		f.setAccessible(true);
		String language = "";
		try {
			language = (String) f.get(ep);
		} catch (IllegalArgumentException | IllegalAccessException e) {
			return "";
		}
		//Here you can convert the language string of format "en_us"/"xx_xx" to an other schema
		
		return language;
	}
	
	/**
	 * Tries the thread context class loader first and falls back to this class's own resource
	 * lookup.
	 */
	private InputStream getResourceAsStream(String resource) {
		final InputStream in = getContextClassLoader().getResourceAsStream(resource);
		return in == null ? getClass().getResourceAsStream(resource) : in;
	}

	private ClassLoader getContextClassLoader() {
		return Thread.currentThread().getContextClassLoader();
	}
}
