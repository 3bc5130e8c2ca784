/*
 * A numbered team within one game. Its members exist only in memory. Its name, colour and spawn
 * are read from and written to the "data" config under games.<game name>.team.<id>. Setters save
 * the file at once, and getters fall back to defaults: the name "Team #<id>", gray, or a null
 * spawn. Static methods map a ChatColor to numbers, dye colours and leather colours; the instance
 * versions apply them to the team's stored colour. getItem builds the wool item a player sees for
 * this team.
 */
package me.ObsaZo.Bedwars.Game;

import java.util.ArrayList;

import me.ObsaZo.Bedwars.Config.Config;
import me.ObsaZo.Bedwars.Config.SimpleConfig;
import me.ObsaZo.Bedwars.Item.Item;
import me.ObsaZo.Bedwars.Language.Messages;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class Team {

	private final int id;

	private final GameAPI g;

	/**
	 * Kept only in memory and returned as this very list by getPlayers, so changes made through it
	 * affect the team directly.
	 */
	private final ArrayList<Player> members;
	
	private final SimpleConfig cfg;
	
	public Team(GameAPI g, int id) {
		this.id = id;
		this.g = g;
		this.members = new ArrayList<Player>();
		this.cfg = Config.registerConfig("data");
	}

	public int getID() {
		return this.id;
	}

	public GameAPI getGame() {
		return this.g;
	}

	/**
	 * A full team silently ignores the call. The same player added twice is counted twice.
	 */
	public void addPlayer(Player p) {
		if(!isFull()) {
			this.members.add(p);
		}
	}
	
	public String getName() {
		// For game "castle" and id 2 the key is "games.castle.team.2.name".
		if(this.cfg.contains("games." + this.g.getName() + ".team." + this.id + ".name")) {
			return this.cfg.getString("games." + this.g.getName() + ".team." + this.id + ".name");
		}
		return "Team #" + this.id;
	}
	
	public void setName(String s) {
		this.cfg.set("games." + this.g.getName() + ".team." + this.id + ".name", s);
		this.cfg.saveConfig();
	}
	
	/**
	 * Format codes such as BOLD return -1. Any ChatColor without a case falls to 8.
	 */
	public static int getWoolColor(ChatColor c) {
		switch (c) {
		case BLACK:
			return 15;
		case DARK_BLUE:
			return 11;
		case DARK_GREEN:
			return 13;
		case DARK_AQUA:
			return 9;
		case DARK_RED:
			return 14;
		case DARK_PURPLE:
			return 10;
		case GOLD:
			return 1;
		case GRAY:
			return 8;
		case DARK_GRAY:
			return 7;
		case BLUE:
			return 3;
		case GREEN:
			return 5;
		case AQUA:
			return 9;
		case RED:
			return 14;
		case LIGHT_PURPLE:
			return 6;
		case YELLOW:
			return 4;
		case WHITE:
			return 0;
		case BOLD:
			return -1;
		case ITALIC:
			return -1;
		case MAGIC:
			return -1;
		case RESET:
			return -1;
		case STRIKETHROUGH:
			return -1;
		case UNDERLINE:
			return -1;
		default:
			return 8;
		}
	}

	public static DyeColor getDyeColor(ChatColor c) {
		switch (c) {
		case BLACK:
			return DyeColor.BLACK;
		case DARK_BLUE:
			return DyeColor.BLUE;
		case DARK_GREEN:
			return DyeColor.GREEN;
		case DARK_AQUA:
			return DyeColor.CYAN;
		case DARK_RED:
			return DyeColor.RED;
		case DARK_PURPLE:
			return DyeColor.MAGENTA;
		case GOLD:
			return DyeColor.ORANGE;
		case GRAY:
			return DyeColor.SILVER;
		case DARK_GRAY:
			return DyeColor.GRAY;
		case BLUE:
			return DyeColor.LIGHT_BLUE;
		case GREEN:
			return DyeColor.LIME;
		case AQUA:
			return DyeColor.CYAN;
		case RED:
			return DyeColor.RED;
		case LIGHT_PURPLE:
			return DyeColor.PURPLE;
		case YELLOW:
			return DyeColor.YELLOW;
		case WHITE:
			return DyeColor.WHITE;
		case BOLD:
			return DyeColor.WHITE;
		case ITALIC:
			return DyeColor.WHITE;
		case MAGIC:
			return DyeColor.WHITE;
		case RESET:
			return DyeColor.WHITE;
		case STRIKETHROUGH:
			return DyeColor.WHITE;
		case UNDERLINE:
			return DyeColor.WHITE;
		default:
			return DyeColor.WHITE;
		}
	}

	public static Color getLeatherColor(ChatColor c) {
		switch (c) {
		case BLACK:
			return Color.BLACK;
		case DARK_BLUE:
			return Color.fromRGB(0, 0, 205);
		case DARK_GREEN:
			return Color.fromRGB(0, 100, 0);
		case DARK_AQUA:
			return Color.fromRGB(30, 144, 255);
		case DARK_RED:
			return Color.fromRGB(139, 0, 0);
		case DARK_PURPLE:
			return Color.fromRGB(139, 0, 139);
		case GOLD:
			return Color.ORANGE;
		case GRAY:
			return Color.GRAY;
		case DARK_GRAY:
			return Color.fromRGB(105, 105, 105);
		case BLUE:
			return Color.BLUE;
		case GREEN:
			return Color.GREEN;
		case AQUA:
			return Color.AQUA;
		case RED:
			return Color.RED;
		case LIGHT_PURPLE:
			return Color.fromRGB(238, 130, 238);
		case YELLOW:
			return Color.YELLOW;
		case WHITE:
			return Color.WHITE;
		case BOLD:
			return Color.GRAY;
		case ITALIC:
			return Color.GRAY;
		case MAGIC:
			return Color.GRAY;
		case RESET:
			return Color.GRAY;
		case STRIKETHROUGH:
			return Color.GRAY;
		case UNDERLINE:
			return Color.GRAY;
		default:
			return Color.GRAY;
		}
	}

	public static int getDataColor(ChatColor c) {
		switch (c) {
		case BLACK:
			return 0;
		case DARK_BLUE:
			return 4;
		case DARK_GREEN:
			return 2;
		case DARK_AQUA:
			return 6;
		case DARK_RED:
			return 1;
		case DARK_PURPLE:
			return 5;
		case GOLD:
			return 14;
		case GRAY:
			return 7;
		case DARK_GRAY:
			return 8;
		case BLUE:
			return 12;
		case GREEN:
			return 10;
		case AQUA:
			return 6;
		case RED:
			return 13;
		case LIGHT_PURPLE:
			return 9;
		case YELLOW:
			return 11;
		case WHITE:
			return 15;
		case BOLD:
			return -1;
		case ITALIC:
			return -1;
		case MAGIC:
			return -1;
		case RESET:
			return -1;
		case STRIKETHROUGH:
			return -1;
		case UNDERLINE:
			return -1;
		default:
			return 7;
		}
	}
	
	public void setColor(ChatColor c) {
		// Stored as the colour's code character, which getColor turns back into a ChatColor with
		// getByChar.
		this.cfg.set("games." + this.g.getName() + ".team." + this.id + ".color", c.getChar());
		this.cfg.saveConfig();
	}

	public Location getSpawn() {
		// Missing coordinates read as 0 through getDouble. A world name with no loaded world gives
		// a Location with a null world. Only an exception returns null.
		try {
			World w = Bukkit.getWorld(this.cfg.getString("games." + this.g.getName() + ".team." + this.id + ".spawn.world"));
			
			double x = this.cfg.getDouble("games." + this.g.getName() + ".team." + this.id + ".spawn.x");
			double y = this.cfg.getDouble("games." + this.g.getName() + ".team." + this.id + ".spawn.y");
			double z = this.cfg.getDouble("games." + this.g.getName() + ".team." + this.id + ".spawn.z");
			
			float yaw = (float) this.cfg.getDouble("games." + this.g.getName() + ".team." + this.id + ".spawn.yaw");
			float pitch = (float) this.cfg.getDouble("games." + this.g.getName() + ".team." + this.id + ".spawn.pitch");
			
			return new Location(w, x, y, z, yaw, pitch);
		} catch (Exception e) {
			return null;
		}
	}
	
	public void setSpawn(Location loc) {
		this.cfg.set("games." + this.g.getName() + ".team." + this.id + ".spawn.x", loc.getX());
		this.cfg.set("games." + this.g.getName() + ".team." + this.id + ".spawn.y", loc.getY());
		this.cfg.set("games." + this.g.getName() + ".team." + this.id + ".spawn.z", loc.getZ());
		this.cfg.set("games." + this.g.getName() + ".team." + this.id + ".spawn.yaw", loc.getYaw());
		this.cfg.set("games." + this.g.getName() + ".team." + this.id + ".spawn.pitch", loc.getPitch());
		// The world is saved by name, so getSpawn needs that world loaded to return a usable
		// Location.
		this.cfg.set("games." + this.g.getName() + ".team." + this.id + ".spawn.world", loc.getWorld().getName());
		this.cfg.saveConfig();
	}
	
	public ChatColor getColor() {
		// A team with no saved colour, or with a code getByChar does not know, is gray.
		if(!this.cfg.contains("games." + this.g.getName() + ".team." + this.id + ".color")) {
			return ChatColor.GRAY;
		}
		String c = this.cfg.getString("games." + this.g.getName() + ".team." + this.id + ".color");
		if(ChatColor.getByChar(c) != null) {
			return ChatColor.getByChar(c);
		} else {
			return ChatColor.GRAY;
		}
	}

	public int getDataColor() {
		return getDataColor(getColor());
	}
	
	public int getWoolColor() {
		return getWoolColor(getColor());
	}
	
	public DyeColor getDyeColor() {
		return getDyeColor(getColor());
	}
	
	public Color getLeatherColor() {
		return getLeatherColor(getColor());
	}
	
	public void removePlayer(Player p) {
		this.members.remove(p);
	}

	public boolean contains(Player p1, Player p2){
		return contains(p1) && contains(p2);
	}
	
	public boolean contains(Player p) {
		return this.members.contains(p);
	}

	public ArrayList<Player> getPlayers() {
		return this.members;
	}

	/**
	 * Full once the member count reaches the game's team size, e.g. 2 of 2. addPlayer and getItem
	 * rely on this.
	 */
	public boolean isFull() {
		return this.members.size() >= this.g.getTeamSize();
	}

	public boolean isEmpty() {
		return this.members.isEmpty();
	}

	public int getSize() {
		return getPlayers().size();
	}

	public Item getItem(Player p) {
		Item wool = new Item(Material.WOOL);
		// The name is resolved as the message key "t_" plus the team name, e.g. "t_Team #2".
		wool.setName(getColor() + Messages.msg(p, "t_" + getName()));
		// Full teams get data 14 and a red "team full" line. Teams with members get data 1. Empty
		// teams keep the item's default. Every case then adds a blank line and the player count.
		if(isFull()) {
			wool.setData(14);
			wool.addLore(ChatColor.RED + Messages.msg(p, "game.teamfull"));
		} else if(this.members.size() > 0) {
			wool.setData(1);
			wool.addLore(ChatColor.GREEN + Messages.msg(p, "game.join"));
		} else {
			wool.addLore(ChatColor.GREEN + Messages.msg(p, "game.join"));
		}
		wool.addLore("", ChatColor.GRAY + Messages.msg(p, "game.playersinteam", this.members.size()));
		
		return wool;
	}
	
	@Override
	public String toString() {
		return "(" + getID() + ") " + getName();
	}
	
	@Override
	public boolean equals(Object obj) {
		// Equality looks only at the id and ignores the game, so team 1 of one game equals team 1
		// of another.
		if(!(obj instanceof Team)) {
			return false;
		}
		return ((Team) obj).getID() == getID();
	}
}
