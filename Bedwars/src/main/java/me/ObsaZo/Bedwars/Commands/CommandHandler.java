package me.ObsaZo.Bedwars.Commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import me.ObsaZo.Bedwars.Language.MessageType;
import me.ObsaZo.Bedwars.Language.Messages;
import me.ObsaZo.Bedwars.Language.Multiline;
import me.ObsaZo.Bedwars.Logger.ExceptionLogger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Handle all Commands. Can handle Subcommands
 *
 */
public class CommandHandler implements CommandExecutor, TabCompleter {

	String maincommand;
	private HashMap<String, SubCommand> commands = new HashMap<String, SubCommand>();
	private String[] alias;

	private SubCommand mainCMD;

	/**
	 * Create a new Command
	 * 
	 * @param plugin bind to your main class
	 * @param maincommand command to register w/o the "/"
	 * @param subcommands map of subcommand names to their handlers
	 * @param alias of main command
	 */
	public CommandHandler(JavaPlugin plugin, String maincommand, HashMap<String, SubCommand> subcommands, String... alias) {
		PluginCommand cmd = plugin.getCommand(maincommand);
		cmd.setDescription(
				Messages.msg(null, "cmddesc",
						plugin.getDescription().getName(),
						plugin.getDescription().getWebsite()!=null ? plugin.getDescription().getWebsite() : "https://www.plugin-site.example/",
						plugin.getDescription().getAuthors().get(0)));
		cmd.setUsage(Messages.msg(null, "help", maincommand, maincommand));
		cmd.setAliases(Arrays.asList(alias));
		cmd.setExecutor(this);
		cmd.setTabCompleter(this);
		this.alias = alias;
		commands = subcommands;
		this.maincommand = maincommand;
		mainCMD = new MainCommand(this);
	}

	public String getMaincommand() {
		return maincommand;
	}

	public String[] getAlias() {
		return alias;
	}

	/**
	 * Register a subcommand to the main command
	 * 
	 * @param cmd subcommand w/o the main command e.g. "create"
	 * @param scmd SubCommand to add
	 */
	public void registerSubCommand(String cmd, SubCommand scmd) {
		commands.put(cmd, scmd);
	}

	/**
	 * Overwrite main command (/cmd) with a SubCommand
	 * 
	 * @param cmd SubCommand as new main command
	 */
	public void overwriteMainCommand(SubCommand cmd) {
		this.mainCMD = cmd;
	}

	/**
	 * Handle commands
	 * 
	 * @param sender of command
	 * @param command instance
	 * @param commandLabel used label
	 * @param args for sub command
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
		if (args == null || args.length < 1) {
			SubCommand cmd = mainCMD;
			if (cmd == null) {
				return true;
			}
			if (cmd.permission() == null || cmd.permission().isEmpty() || sender.hasPermission(cmd.permission())) {
				try {
					if (!cmd.console()) {
						if (!(sender instanceof Player)) {
							Messages.error(sender, "onlyplayer");
							return true;
						}
					}
					if (!cmd.onCommand(sender, args)) {
						Messages.error(sender, "help", maincommand, maincommand);
					}
				} catch (Exception e) {
					ExceptionLogger.log(e);
					Messages.info(sender, "help", maincommand, maincommand);
				}
			} else {
				Messages.error(sender, "perm", cmd.permission());
			}
			return true;
		}
		String sub = args[0].toLowerCase();
		Vector<String> l = new Vector<String>();
		l.addAll(Arrays.asList(args));
		l.remove(0);
		args = l.toArray(new String[0]);

		if (sub.equalsIgnoreCase("help")) {
			boolean hasCommand = false;
			Multiline ml = new Multiline(MessageType.INFO);
			ml.add("help.availablecommands");
			List<String> listedClasses = new ArrayList<String>();
			for (String cmd : commands.keySet()) {
				SubCommand subCMD = commands.get(cmd);
				if (!listedClasses.contains(subCMD.getClass().getName())) {
					if (subCMD.permission() == null || subCMD.permission().isEmpty() || sender.hasPermission(subCMD.permission())) {
						if (subCMD.console() || sender instanceof Player) {
							hasCommand = true;
							ml.add("help." + cmd, maincommand, maincommand);
							listedClasses.add(subCMD.getClass().getName());
						}
					}
				}
			}
			if (!hasCommand) {
				Messages.error(sender, "help.nocmds");
			} else {
				ml.send(sender);
			}
			return true;
		}
		if (!commands.containsKey(sub)) {
			Multiline ml = new Multiline(MessageType.ERROR);
			ml.add("cmdnotfound", maincommand, sub);
			ml.add("help", maincommand, maincommand);
			ml.send(sender);
			return true;
		}
		SubCommand sc = commands.get(sub);
		if (sc.permission() == null || sc.permission().isEmpty() || sender.hasPermission(sc.permission())) {
			try {
				if (!sc.console()) {
					if (!(sender instanceof Player)) {
						Messages.error(sender, "onlyplayer");
						return true;
					}
				}
				if (!sc.onCommand(sender, args)) {
					Messages.error(sender, "help." + sub, maincommand, maincommand);
				}
			} catch (Exception e) {
				ExceptionLogger.log(e);
				Messages.info(sender, "help", maincommand, maincommand);
			}

		} else {
			Messages.error(sender, "perm", sc.permission());
		}
		return true;
	}

	/**
	 * Completes the sub command names, then hands on to the sub command's getTabCompletions;
	 * only entries starting with the typed text are offered.
	 */
	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		List<String> list = new ArrayList<String>();
		if (args.length <= 1) {
			list.addAll(commands.keySet());
		} else if (commands.containsKey(args[0].toLowerCase())) {
			list.addAll(commands.get(args[0].toLowerCase()).getTabCompletions(sender, Arrays.copyOfRange(args, 1, args.length), args.length - 1));
		}
		String typed = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
		list.removeIf(s -> !s.toLowerCase().startsWith(typed));
		return list;
	}
}
