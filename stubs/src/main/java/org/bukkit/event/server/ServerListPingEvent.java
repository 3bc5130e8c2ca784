/*
 * Stand-in for the Bukkit API's ServerListPingEvent (Minecraft 1.12 era): a client pings the
 * server list.
 */
package org.bukkit.event.server;

import java.net.InetAddress;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class ServerListPingEvent extends Event {
	private static final HandlerList handlers = new HandlerList();

	private final InetAddress address;
	private String motd;
	private int maxPlayers;

	/**
	 * numPlayers is dropped, so there is no getNumPlayers as Bukkit has.
	 */
	public ServerListPingEvent(InetAddress address, String motd, int numPlayers, int maxPlayers) {
		this.address = address;
		this.motd = motd;
		this.maxPlayers = maxPlayers;
	}

	public InetAddress getAddress() {
		return address;
	}

	public String getMotd() {
		return motd;
	}

	public void setMotd(String motd) {
		this.motd = motd;
	}

	public int getMaxPlayers() {
		return maxPlayers;
	}

	public void setMaxPlayers(int maxPlayers) {
		this.maxPlayers = maxPlayers;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
