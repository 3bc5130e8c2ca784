/*
 * Stand-in for the Bukkit API's ConsoleCommandSender: the server console. It is op, holds every
 * permission and records the messages it receives (host extra: getMessages).
 */
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {

	private final Server server;
	private final List<String> messages = new ArrayList<String>();

	public ConsoleCommandSender(Server server) {
		this.server = server;
	}

	@Override
	public synchronized void sendMessage(String message) {
		messages.add(message);
	}

	@Override
	public void sendMessage(String[] messages) {
		for (String m : messages) {
			sendMessage(m);
		}
	}

	@Override
	public String getName() {
		return "CONSOLE";
	}

	@Override
	public boolean hasPermission(String permission) {
		return true;
	}

	@Override
	public boolean isOp() {
		return true;
	}

	@Override
	public void setOp(boolean op) {
		throw new UnsupportedOperationException("Cannot change operator status of server console");
	}

	@Override
	public Server getServer() {
		return server;
	}

	// Host extra: every message received so far, in order (a live list)
	public List<String> getMessages() {
		return messages;
	}
}
