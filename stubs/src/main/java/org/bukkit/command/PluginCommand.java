/*
 * Stand-in for the Bukkit API's PluginCommand (Minecraft 1.12 era): a command from a plug-in's
 * plugin.yml, run by its executor (the plug-in itself until setExecutor) and completed by its
 * TabCompleter, or by the executor when that is a TabCompleter.
 */
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {

	private final Plugin owningPlugin;
	private CommandExecutor executor;
	private TabCompleter completer;

	public PluginCommand(String name, Plugin owner) {
		super(name);
		owningPlugin = owner;
		executor = owner instanceof CommandExecutor ? (CommandExecutor) owner : null;
		usageMessage = "";
	}

	@Override
	public boolean execute(CommandSender sender, String commandLabel, String[] args) {
		if (!owningPlugin.isEnabled()) {
			// Bukkit throws CommandException for a disabled plug-in; this stub throws
			// IllegalStateException.
			throw new IllegalStateException("Cannot execute command '" + commandLabel + "' in plugin " + owningPlugin.getName() + " - plugin is disabled.");
		}
		if (!testPermission(sender)) {
			return true;
		}
		// An exception from onCommand passes through unchanged here, while Bukkit wraps it in a
		// CommandException.
		boolean success = executor != null && executor.onCommand(sender, this, commandLabel, args);
		if (!success && usageMessage.length() > 0) {
			for (String line : usageMessage.replace("<command>", commandLabel).split("\n")) {
				sender.sendMessage(line);
			}
		}
		return success;
	}

	@Override
	public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
		List<String> completions = null;
		if (completer != null) {
			completions = completer.onTabComplete(sender, this, alias, args);
		}
		if (completions == null && executor instanceof TabCompleter) {
			completions = ((TabCompleter) executor).onTabComplete(sender, this, alias, args);
		}
		return completions == null ? super.tabComplete(sender, alias, args) : completions;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor == null ? (owningPlugin instanceof CommandExecutor ? (CommandExecutor) owningPlugin : null) : executor;
	}

	public void setTabCompleter(TabCompleter completer) {
		this.completer = completer;
	}

	public Plugin getPlugin() {
		return owningPlugin;
	}
}
