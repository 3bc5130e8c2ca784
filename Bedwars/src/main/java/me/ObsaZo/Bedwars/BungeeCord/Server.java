/*
 * Holds a proxy server's name, plus an address, port and player count filled in later from channel
 * replies; constructing one sends a player count request at once.
 */
package me.ObsaZo.Bedwars.BungeeCord;

/**
 * BungeeCord Server Object
 * 
 * @see BungeeCord
 *
 */
public class Server {

	private final String name;
	private String ip;
	private int port;
	private int playerCount;
	
	public Server(String name) {
		this.name = name;
		BungeeCord.updatePlayerCount(this);
	}
	
	public String getName() {
		return name;
	}
	
	public void setPlayerCount(int playerCount) {
		this.playerCount = playerCount;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPort(int port) {
		this.port = port;
	}
	
	public int getPlayerCount() {
		return playerCount;
	}
}
