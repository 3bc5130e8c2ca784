/*
 * Stand-in for the Bukkit API's Command (Minecraft 1.12 era): a named command with aliases,
 * description, usage and permission. The default tab completion offers online players' names.
 */
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public abstract class Command {

	private final String name;
	private List<String> aliases;
	protected String description;
	protected String usageMessage;
	private String permission;
	private String permissionMessage;

	protected Command(String name) {
		this(name, "", "/" + name, new ArrayList<String>());
	}

	protected Command(String name, String description, String usageMessage, List<String> aliases) {
		this.name = name;
		this.description = description;
		this.usageMessage = usageMessage;
		this.aliases = aliases;
	}

	public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

	public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
		// Bukkit rejects a null sender, alias or args with IllegalArgumentException; this stub
		// makes no such check, so null args fail with NullPointerException instead.
		List<String> names = new ArrayList<String>();
		if (args.length == 0) {
			return names;
		}
		String last = args[args.length - 1].toLowerCase();
		Player senderPlayer = sender instanceof Player ? (Player) sender : null;
		for (Player p : Bukkit.getOnlinePlayers()) {
			if ((senderPlayer == null || senderPlayer.canSee(p)) && p.getName().toLowerCase().startsWith(last)) {
				names.add(p.getName());
			}
		}
		names.sort(String.CASE_INSENSITIVE_ORDER);
		return names;
	}

	public String getName() {
		return name;
	}

	public List<String> getAliases() {
		return aliases;
	}

	public Command setAliases(List<String> aliases) {
		this.aliases = aliases;
		return this;
	}

	public String getDescription() {
		return description;
	}

	public Command setDescription(String description) {
		this.description = description == null ? "" : description;
		return this;
	}

	public Command setUsage(String usage) {
		usageMessage = usage == null ? "" : usage;
		return this;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public Command setPermissionMessage(String permissionMessage) {
		this.permissionMessage = permissionMessage;
		return this;
	}

	// Any of the ';'-separated permissions will do
	public boolean testPermissionSilent(CommandSender target) {
		if (permission == null || permission.isEmpty()) {
			return true;
		}
		for (String p : permission.split(";")) {
			if (target.hasPermission(p)) {
				return true;
			}
		}
		return false;
	}

	public boolean testPermission(CommandSender target) {
		if (testPermissionSilent(target)) {
			return true;
		}
		if (permissionMessage == null) {
			target.sendMessage("\u00a7cI'm sorry, but you do not have permission to perform this command. Please contact the server administrators if you believe that this is in error.");
		} else if (!permissionMessage.isEmpty()) {
			for (String line : permissionMessage.replace("<permission>", permission).split("\n")) {
				target.sendMessage(line);
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return getClass().getName() + "(" + name + ")";
	}
}
