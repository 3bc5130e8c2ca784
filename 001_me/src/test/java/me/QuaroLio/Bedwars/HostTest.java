package me.QuaroLio.Bedwars;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the plug-in through Main on the stand-in host, as the server does: a new server in a
 * temporary folder with the world "world", the plug-in loaded by its plugin.yml (in a class loader
 * of its own, so a restart starts with fresh static state) and enabled. Fails a test whose run
 * logged an exception (the plug-in's log or the host's error stream) unless it expects one.
 */
public abstract class HostTest {

	@TempDir
	protected File root;
	protected CraftServer server;
	protected World world;
	protected JavaPlugin plugin;
	protected boolean expectErrors;

	private final List<String> errors = new ArrayList<>();
	private final Handler logHandler = new Handler() {
		@Override
		public void publish(LogRecord r) {
			if (r.getLevel().intValue() >= Level.SEVERE.intValue() || r.getThrown() != null) {
				errors.add(r.getMessage());
			}
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};
	private PrintStream err;

	@BeforeEach
	void startHost() throws IOException {
		err = System.err;
		System.setErr(new PrintStream(new OutputStream() {
			final ByteArrayOutputStream line = new ByteArrayOutputStream();

			@Override
			public void write(int b) {
				err.write(b);
				if (b == '\n') {
					errors.add(line.toString());
					line.reset();
				} else {
					line.write(b);
				}
			}
		}, true));
		Logger.getLogger("").addHandler(logHandler);
		server = new CraftServer(root);
		Bukkit.setServer(server);
		world = server.createWorld(new WorldCreator("world"));
		configure(new File(root, "plugins/Bedwars"));
		enable();
	}

	@AfterEach
	void stopHost() {
		try {
			if (plugin.isEnabled()) {
				server.getPluginManager().disablePlugin(plugin);
			}
		} finally {
			Logger.getLogger("").removeHandler(logHandler);
			System.setErr(err);
		}
		if (!expectErrors) {
			assertEquals(List.of(), errors, "errors logged");
		}
	}

	/** Runs before the first start: a test writes config.yml or data.yml into the data folder here. */
	protected void configure(File dataFolder) throws IOException {
	}

	protected void enable() {
		PluginManager pm = server.getPluginManager();
		plugin = pm.loadPlugin(getClass().getClassLoader());
		pm.enablePlugin(plugin);
	}

	/** Disables the plug-in and loads and enables it again, as a server restart does. */
	protected void restart() {
		server.getPluginManager().disablePlugin(plugin);
		enable();
	}

	protected CraftPlayer join(String name, boolean op) {
		CraftPlayer p = server.addPlayer(name);
		p.setOp(op);
		p.getMessages().clear();
		return p;
	}

	/** Runs a command line (no leading "/") and returns what the sender received, colours stripped. */
	protected List<String> run(CommandSender sender, String line) {
		List<String> got = received(sender);
		int before = got.size();
		if (sender instanceof Player) {
			((Player) sender).chat("/" + line);
		} else {
			server.dispatchCommand(sender, line);
		}
		return strip(got.subList(before, got.size()));
	}

	protected List<String> console(String line) {
		return run(server.getConsoleSender(), line);
	}

	protected static List<String> received(CommandSender sender) {
		return sender instanceof ConsoleCommandSender ? ((ConsoleCommandSender) sender).getMessages() : ((Player) sender).getMessages();
	}

	protected static List<String> strip(List<String> lines) {
		return lines.stream().map(ChatColor::stripColor).collect(Collectors.toList());
	}

	protected void tick(int ticks) {
		server.tick(ticks);
	}

	protected File dataFolder() {
		return plugin.getDataFolder();
	}

	protected YamlConfiguration yaml(String file) {
		YamlConfiguration y = new YamlConfiguration();
		try {
			y.load(new File(dataFolder(), file));
		} catch (IOException | InvalidConfigurationException e) {
			throw new AssertionError(e);
		}
		return y;
	}
}
