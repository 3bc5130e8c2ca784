/*
 * Manages one named arena: its setup data under games.<name> in the shared data config, the
 * players waiting in its lobby, their teams, per-player scoreboards and holograms, and the join
 * signs that mirror its state. Status stays SETUP until isReady passes, then switches between
 * LOBBY and FULL. A join that reaches the start threshold begins a 60-second countdown that hands
 * over to startGame. stop switches to RESTART, may run a 10-second lobby countdown, and then calls
 * reset, whose map-reset callback later sets LOBBY or ERROR. Most setters save the config at once,
 * and updateSigns re-runs updateStatus so signs follow each change.
 */
package me.ObsaZo.Bedwars.Game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import me.ObsaZo.Bedwars.Achievements.Achievements;
import me.ObsaZo.Bedwars.BungeeCord.BungeeCord;
import me.ObsaZo.Bedwars.BungeeCord.Server;
import me.ObsaZo.Bedwars.Config.Config;
import me.ObsaZo.Bedwars.Config.SimpleConfig;
import me.ObsaZo.Bedwars.Displays.ActionBar;
import me.ObsaZo.Bedwars.Displays.Hologram;
import me.ObsaZo.Bedwars.Displays.Title;
import me.ObsaZo.Bedwars.Events.GameStartEvent;
import me.ObsaZo.Bedwars.Events.GameStopEvent;
import me.ObsaZo.Bedwars.Events.PlayerJoinGameEvent;
import me.ObsaZo.Bedwars.Events.PlayerLeaveGameEvent;
import me.ObsaZo.Bedwars.Inventory.InventoryMenu;
import me.ObsaZo.Bedwars.Inventory.MenuItem;
import me.ObsaZo.Bedwars.Item.Item;
import me.ObsaZo.Bedwars.Language.MessageType;
import me.ObsaZo.Bedwars.Language.Messages;
import me.ObsaZo.Bedwars.Language.Multiline;
import me.ObsaZo.Bedwars.Logger.ExceptionLogger;
import me.ObsaZo.Bedwars.Mapreset.ResetCallback;
import me.ObsaZo.Bedwars.Mapreset.ResetManager;
import me.ObsaZo.Bedwars.ObsaZo;
import me.ObsaZo.Bedwars.MusicParty.MusicParty;
import me.ObsaZo.Bedwars.Reflection.Minecraft;
import me.ObsaZo.Bedwars.Regions.Region;
import me.ObsaZo.Bedwars.Regions.RegionException;
import me.ObsaZo.Bedwars.Regions.RegionManager;
import me.ObsaZo.Bedwars.Sounds.Sounds;
import me.ObsaZo.Bedwars.Spectator.Spectator;
import me.ObsaZo.Bedwars.Statistics.Statistics;
import me.ObsaZo.Bedwars.WorldBorder.WorldBorder;
import me.ObsaZo.Bedwars.Top10.Top10;
import me.ObsaZo.Bedwars.VIPHide.Hide;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Sign;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Two instances are equal when their names match, so the name acts as the arena's identity.
 */
public class GameAPI {
	
	private final String name;
	/**
	 * Set by start() and read once per countdown tick, which caps the remaining time at 5 seconds
	 * and clears the flag again.
	 */
	private boolean forceStart;
	/**
	 * Set by stop() so an active lobby countdown cancels itself on its next tick; the countdown
	 * and reset both clear it.
	 */
	private boolean stopped;
	private SimpleConfig cfg;
	private GameStatus status;
	/**
	 * True from the moment the countdown begins until it reaches 5 seconds or fewer; reset clears
	 * it.
	 */
	private boolean startable;
	/**
	 * True while the lobby countdown task is scheduled, which keeps join from starting a second
	 * countdown.
	 */
	private boolean lobbyStarting;
	/**
	 * Latest percentage reported by the map reset; -1 until a reset first reports progress.
	 */
	private double lastResetStatus = -1;
	private boolean apieventsenabled = true;
	
	/**
	 * Chooses between team mode, where spawns and capacity come from the teams, and free mode,
	 * where they come from the games.<name>.spawns list.
	 */
	public boolean useTeams;
	
	/**
	 * Lobby members only; spectators are tracked by Spectator and merged in by getMessagePlayers.
	 */
	private ArrayList<Player> players = new ArrayList<>();
	/**
	 * Last player who hurt each player, used by getKiller when the server records no killer;
	 * cleared on reset.
	 */
	private HashMap<Player, Player> lastDamager = new HashMap<>();
	private HashMap<Player, Hologram> holograms = new HashMap<>();
	private HashMap<Player, Scoreboard> scoreboards = new HashMap<>();
	private ArrayList<Team> teams = new ArrayList<>();
	
	public GameAPI(String name) {
		this.name = name;
		// Set before reset, and loadTeams returns early while this is false, so no teams are
		// loaded during construction.
		useTeams = false;
		cfg = Config.registerConfig("data");
		GameManager.add(getThis());
		//Bungee
		BungeeCord.isConfigEnabled();
		// Defaults for the bungeecord keys read by leave and stop.
		Config.getConfig().check("bungeecord.lobby", "hub");
		Config.getConfig().check("bungeecord.stop", false);
		Config.getConfig().check("bungeecord.stopcommand", "/yourcommand");
		//Signs
		Config.getConfig().check("signs.line.1", " - " + ObsaZo.getPlugin().getDescription().getName().toUpperCase() + " - ");
		Config.getConfig().check("signs.line.2", "[%status%]");
		Config.getConfig().check("signs.line.3", "%name%");
		Config.getConfig().check("signs.line.4", "%players%/%max%");
		// Start
		reset();
		new GameLobbyListener(getThis());
		new GameListener(getThis());
	}
	
	// Lobby
	public void join(Player p) {
		PlayerJoinGameEvent e = new PlayerJoinGameEvent(p, this);
		Bukkit.getPluginManager().callEvent(e);
		if(e.isCancelled()) {
			return;
		}
		// Refreshes status so a just-finished setup moves from SETUP to LOBBY or FULL before the
		// checks below.
		updateStatus();
		if(!isReady()) {
			Multiline ml = new Multiline(MessageType.ERROR);
			ml.add("notready.default");
			// Only players with the setup permission see which setup steps are missing; others get
			// just the default message.
			if(p.hasPermission(ObsaZo.getPermissionPrefix() + ".setup")) {
				if(getLobbyLocation() == null) {
					ml.add("notready.lobby");
				}
				if(getStartPlayers() < 2) {
					ml.add("notready.startplayers", getStartPlayers(), 2);
				}
				if(!ResetManager.isSaved(this)) {
					ml.add("notready.notsaved");
				}
				if(useTeams && teams.size() < 2) {
					ml.add("notready.teamamount", 2);
				}
				if(useTeams && !teamsReady()) {
					ml.add("notready.teamsetup");
				}
				if(!useTeams && getSpawns().size() == 0) {
					ml.add("notready.spawns");
				}
			}
			ml.send(p);
			return;
		}
		if(isLobby()) {
			// When full, a player with the vip permission takes the place of the first player in
			// join order who lacks it; if every player has it, the join is refused.
			if(isFull()) {
				if(!p.hasPermission(ObsaZo.getPermissionPrefix() + ".vip")) {
					Messages.error(p, "game.full");
					return;
				}else {
					Player t = null;
					for(Player k:players) {
						if(!k.hasPermission(ObsaZo.getPermissionPrefix() + ".vip")) {
							t = k;
							break;
						}
					}
					if(t == null) {
						Messages.error(p, "game.full");
						return;
					}
					Messages.info(t, "game.kicked");
					leave(t);
				}
			}
			players.add(p);
			updateSigns();
			for(Player t:getMessagePlayers()) {
				Messages.info(t, "game.joined", getName(p));
			}
			// The backup is taken before the teleport and lobby setup, which leave later undoes
			// through PlayerBackup.restore.
			PlayerBackup.save(p);
			p.teleport(getLobbyLocation());
			showBorder(p);
			PlayerBackup.clear(p);
			p.setGameMode(GameMode.ADVENTURE);
			p.getInventory().setHeldItemSlot(4);
			lobbyItems(p);
			lobbyScoreboard(null);
			// Selects the first empty slot for the held item: with slot 0 empty the loop stops at
			// 0, while a filled hotbar, where the exit item always occupies slot 8, ends at 8 or
			// more and falls back to slot 4.
			int i = 0;
			while(p.getInventory().getItem(i) != null && p.getInventory().getItem(i).getType() != Material.AIR && i < 10) {
				i++;
			}
			if(i >= 8) {
				i = 4;
			}
			p.getInventory().setHeldItemSlot(i);
			updateHologram(p);
			// Reaching the threshold starts the countdown only once; later joins see isStarting as
			// true.
			if(getPlayerAmount() >= getStartPlayers()) {
				if(!isStarting()) {
					startLobby();
				}
			}
		}else if(isRunning()) {
			Messages.info(p, "game.spectator");
			// getSpectatorSpawn places the spectator at a random lobby player's current location.
			Spectator.make(p, this, getSpectatorSpawn());
		}else if(isRestarting()) {
			Messages.error(p, "game.restarting");
		}else {
			Messages.error(p, "game.notjoinable");
		}
	}
	
	public void leave(Player p) {
		leave(p, false);
	}
	
	
	/**
	 * Spectators are handed to Spectator.leave; lobby players are removed and, unless
	 * makeSpectator is set, get their backup restored and, with BungeeCord enabled, are sent to
	 * the configured lobby server or kicked if it is unknown.
	 */
	public void leave(Player p, boolean makeSpectator) {
		// The event is fired unconditionally and its result is not checked.
		Bukkit.getPluginManager().callEvent(new PlayerLeaveGameEvent(p, this));
		destroyHologram(p);
		leaveTeam(p);
		removeScoreboard(p);
		if(Spectator.is(p)) {
			Spectator.leave(p);
		}else {
			this.players.remove(p);
			updateSigns();
			lobbyScoreboard(null);
			Messages.info(p, "game.youleft");
			for(Player t:getMessagePlayers()) {
				Messages.info(t, "game.left", getName(p));
			}
			if(makeSpectator) {
				// The new spectator is placed at the first remaining player's location.
				Spectator.make(p, this, players.get(0).getLocation(),false);
			}else {
				// The border is only removed when one is configured, matching showBorder in join.
				if(cfg.contains("games." + getName() + ".border")) {
					WorldBorder.removeBorder(p);
				}
				PlayerBackup.restore(p);
				if(BungeeCord.isConfigEnabled()) {
					Server s = BungeeCord.getServer(Config.getConfig().getString("bungeecord.lobby"));
					if(s == null) {
						p.kickPlayer(Messages.msg(p, "game.nolobbyfound"));
					}else {
						BungeeCord.sendPlayer(p, s);
					}
				}
			}
		}
		
	}
	
	/**
	 * Hotbar layout: 0 achievements, 2 start (permission), 3 team selector when there are at least
	 * two teams, 4 music, 7 hide, 8 exit; the inventory is cleared first so nothing from earlier
	 * remains.
	 */
	public void lobbyItems(Player p) {
		p.getInventory().clear();
		if(Achievements.isActive()) {
			Item i = new Item(Material.NETHER_STAR);
			i.setName(ChatColor.GOLD + Messages.msg(p, "lobbyitems.achievements"));
			i.setLore(ChatColor.GRAY + Messages.msg(p, "lobbyitems.achievementsinfo"));
			p.getInventory().setItem(0, i.getItem());
		}
		if(teams.size() > 1) {
			Item i = new Item(Material.SKULL_ITEM);
			i.setData(3);
			// The skull shows the player's display name with its color codes stripped.
			i.setSkullOwner(getName(p));
			i.setName(ChatColor.YELLOW + Messages.msg(p, "lobbyitems.team"));
			i.setLore(ChatColor.GRAY + Messages.msg(p, "lobbyitems.teaminfo"));
			p.getInventory().setItem(3, i.getItem());
		}
		Item i = new Item(Material.SLIME_BALL);
		i.setName(ChatColor.RED + Messages.msg(p, "lobbyitems.exit"));
		i.setLore(ChatColor.GRAY + Messages.msg(p, "lobbyitems.exitinfo"));
		p.getInventory().setItem(8, i.getItem());
		if(p.hasPermission(ObsaZo.getPermissionPrefix() + ".start")) {
			i = new Item(Material.DIAMOND);
			i.setName(ChatColor.AQUA + Messages.msg(p, "lobbyitems.start"));
			i.setLore(ChatColor.GRAY + Messages.msg(p, "lobbyitems.startinfo"));
			p.getInventory().setItem(2, i.getItem());
		}
		if(p.hasPermission("vh.use")) {
			if(Hide.check()) {
				i = new Item(Material.NAME_TAG);
				i.setName(ChatColor.DARK_PURPLE + Messages.msg(p, "lobbyitems.hide"));
				i.setLore(ChatColor.GRAY + Messages.msg(p, "lobbyitems.hideinfo"));
				p.getInventory().setItem(7, i.getItem());
			}
		}
		if(MusicParty.check()) {
			if(p.hasPermission("mp.join")) {
				if(MusicParty.isPlaying(p)) {
					i = new Item(Material.GREEN_RECORD);
				}else {
					i = new Item(Material.RECORD_4);
				}
				i.setName("&1M&2u&3s&4i&5c&6P&7a&8r&9t&ay");
				i.setLore(ChatColor.GRAY + Messages.msg(p, "lobbyitems.mpinfo"));
				p.getInventory().setItem(4, i.getItem());
			}
		}
		p.updateInventory();
	}
	
	/**
	 * A null player redraws the board of every lobby player; nothing is drawn outside LOBBY or
	 * FULL.
	 */
	public void lobbyScoreboard(Player p) {
		if(!isLobby()) {
			return;
		}
		if(p == null) {
			for(Player t:getPlayers()) {
				lobbyScoreboard(t);
			}
			return;
		}
		ChatColor title = ChatColor.RED;
		ChatColor heading = ChatColor.AQUA;
		ChatColor text1 = ChatColor.GRAY;
		ChatColor text2 = ChatColor.DARK_AQUA;
		Scoreboard s = getScoreboard(p);
		// Teams and the previous objective are unregistered first so each redraw starts empty and
		// the registerNew calls do not collide with existing names.
		s.getTeams().forEach(t -> t.unregister());
		Objective o = s.getObjective("lobbyscoreboard");
		if(o != null) {
			o.unregister();
		}
		o = s.registerNewObjective("lobbyscoreboard", "dummy");
		o.setDisplayName(title + ObsaZo.getPlugin().getName());
		o.setDisplaySlot(DisplaySlot.SIDEBAR);
		// Sidebar lines are scored bottom up: the first line written gets score 0 and sits at the
		// bottom, so the map block ends on top, then players, then the team block. Blank lines use
		// one, two and three spaces because each entry must be distinct.
		int current = 0;
		if(useTeams) {
			Team t = getTeam(p);
			if(t == null) {
				o.getScore(text1 + Messages.msg(p, "game.sb.noteam")).setScore(current);
			}else {
				o.getScore(t.getColor() + Messages.msg(p, "t_" + t.getName())).setScore(current);
			}
			current++;
			o.getScore(heading + Messages.msg(p, "game.sb.yourteam") + ":").setScore(current);
			current++;
			o.getScore(" ").setScore(current);
			current++;
			for(Team team:getTeams()) {
				if(team == null) {
					continue;
				}
				// Each game team becomes a scoreboard team on this player's own board so member
				// names show in the team color; setColor is only called on 1.12 or later.
				org.bukkit.scoreboard.Team sbTeam = s.registerNewTeam(team.getName());
				sbTeam.setPrefix(team.getColor() + "");
				sbTeam.setCanSeeFriendlyInvisibles(true);
				if(Minecraft.VERSION.isAtLeast(Minecraft.Version.v1_12_R1)) {
					sbTeam.setColor(team.getColor());
				}
				sbTeam.setAllowFriendlyFire(false);
				sbTeam.setDisplayName(team.getName());
				team.getPlayers().forEach(player -> {
					sbTeam.addEntry(player.getName());
				});
			}
		}
		o.getScore(text1 + "" + getPlayerAmount() + "/" + getMax()).setScore(current);
		current++;
		o.getScore(heading + Messages.msg(p, "game.sb.players") + ":").setScore(current);
		current++;
		o.getScore("  ").setScore(current);
		current++;
		if(getBuilder() != null) {
			o.getScore(text2 + getBuilder()).setScore(current);
			current++;
		}
		o.getScore(text1 + getName()).setScore(current);
		current++;
		o.getScore(heading + Messages.msg(p, "game.sb.map") + ":").setScore(current);
		current++;
		o.getScore("   ").setScore(current);
		p.setScoreboard(s);
	}
	
	/**
	 * Runs once per second (20 ticks, first run after 1 second), counting down from 60.
	 */
	public void startLobby() {
		this.lobbyStarting = true;
		this.startable = true;
		new BukkitRunnable() {
			
			int i = 60;
			@Override
			public void run() {
				// Aborts when fewer than 2 players remain or stop() set stopped; levels go back to
				// 0 and both flags are cleared so a later join can start a new countdown.
				if(getPlayerAmount() < 2 || stopped) {
					for(Player p:getPlayers()) {
						p.setLevel(0);
					}
					lobbyStarting = false;
					stopped = false;
					this.cancel();
					return;
				}
				// A full lobby cuts the remaining time to 15 seconds, e.g. 42 becomes 15, but
				// never raises it.
				if(isFull() && i > 15) {
					i = 15;
				}
				// At 0 a GameStartEvent is fired; if a listener cancels it, the countdown restarts
				// at 60 instead of starting the game.
				if(i <= 0) {
					GameStartEvent e = new GameStartEvent(getThis());
					Bukkit.getPluginManager().callEvent(e);
					if(!e.isCancelled()) {
						this.cancel();
						lobbyStarting = false;
						startGame();
						return;
					}else {
						i = 60;
					}
				}
				// A forced start caps the time at 5 seconds once; a value already at or below 5 is
				// left alone.
				if(forceStart) {
					if(i > 5) {
						i = 5;
					}
					forceStart = false;
				}
				for(Player p:getPlayers()) {
					p.setLevel(i);
					// Announces at every multiple of ten and each of the last three seconds, e.g.
					// 60, 50, ..., 10, 3, 2, 1; titles show only for 3 to 1, and key gamestart.2
					// is used for 1.
					if(i % 10 == 0 || i <= 3) {
						if(i <= 3) {
							Title.sendTitle(p, ChatColor.GRAY + "" + i, "", 1);
						}
						Sounds.sendSound(p, "ENTITY_PLAYER_LEVELUP");
						if(i == 1) {
							Messages.info(p, "gamestart.2", i);
						}else {
							Messages.info(p, "gamestart.1", i);
						}
						
					}
				}
				// isStartable reports false during the last five seconds.
				if(i <= 5) {
					startable = false;
				}
				i--;
			}
		}.runTaskTimer(ObsaZo.getPlugin(), 20, 20);
	}
	
	public void startGame() {
		
	}
	
	public void death(Player p) {
		
	}
	
	/**
	 * Only requests the shortcut; the countdown task applies it on its next tick, and nothing
	 * happens when no countdown is running.
	 */
	public void start() {
		if(isStarting() && !forceStart) {
			forceStart = true;
		}
	}
	
	public void stop() {
		// Already restarting means a stop is in progress, so repeated calls do nothing.
		if(getStatus() == GameStatus.RESTART) {
			return;
		}
		ResetManager.stopLogging(this);
		Bukkit.getPluginManager().callEvent(new GameStopEvent(this));
		// Running status is captured before the switch to RESTART, because endGame only runs for a
		// game that was in progress.
		boolean running = isRunning();
		// Setting RESTART before updateSigns matters: updateSigns calls updateStatus, which would
		// call stop again for ERROR or UNKNOWN.
		this.status = GameStatus.RESTART;
		updateSigns();
		this.stopped = true;
		if(running) {
			endGame();
		}
		for(Top10 t:Top10.top10s) {
			t.update();
		}
		if(ObsaZo.isPluginRunning()) {
			if(!isLobby()) {
				if(getLobbyLocation() != null) {
					List<Player> all = getMessagePlayers();
					// Players and spectators alike are cleared, given the achievements item in
					// slot 1 and the exit item in slot 7, teleported to the lobby, grounded and
					// made visible to each other again.
					for(Player p:all) {
						PlayerBackup.clear(p);
						if(Achievements.isActive()) {
							Item i = new Item(Material.NETHER_STAR);
							i.setName(ChatColor.GOLD + Messages.msg(p, "lobbyitems.achievements"));
							i.setLore(ChatColor.GRAY + Messages.msg(p, "lobbyitems.achievementsinfo"));
							p.getInventory().setItem(1, i.getItem());
						}
						Item i = new Item(Material.SLIME_BALL);
						i.setName(ChatColor.RED + Messages.msg(p, "lobbyitems.exit"));
						i.setLore(ChatColor.GRAY + Messages.msg(p, "lobbyitems.exitinfo"));
						p.getInventory().setItem(7, i.getItem());
						p.getInventory().setHeldItemSlot(4);
						p.teleport(getLobbyLocation());
						p.setFlying(false);
						p.setAllowFlight(false);
						for(Player t:all) {
							p.showPlayer(t);
						}
						updateHologram(p);
					}
				}
				// Counts 10 down to 0 once per second, messaging at 10 and at 3 to 1; at 0 it
				// flags a shutdown if BungeeCord stop mode is on, resets the arena and cancels
				// itself.
				new BukkitRunnable() {
					
					int i = 10;
					@Override
					public void run() {
						if(i == 0) {
							if(ObsaZo.isPluginRunning()) {
								if(BungeeCord.isConfigEnabled()) {
									if(Config.getConfig().getBoolean("bungeecord.stop")) {
										// Set before reset is called so the reset callbacks see
										// it.
										shutdownOnResetFinish = true;
									}
								}
							}
							reset();
							this.cancel();
							for(Player p:getMessagePlayers()) {
								PlayerBackup.clear(p);
							}
						}
						for(Player p:getMessagePlayers()) {
							p.setAllowFlight(false);
							p.setFlying(false);
							p.setLevel(i);
							if(i == 10 || i <= 3) {
								Messages.info(p, "restart." + (i == 1 ? "2" : "1"), i);
							}
						}
						i--;
					}
				}.runTaskTimer(ObsaZo.getPlugin(), 20, 20);
			}else {
				reset();
				if(ObsaZo.isPluginRunning()) {
					if(BungeeCord.isConfigEnabled()) {
						if(Config.getConfig().getBoolean("bungeecord.stop")) {
							shutdownOnResetFinish = true;
						}
					}
				}
			}
		}else {
			reset();
			if(ObsaZo.isPluginRunning()) {
				if(BungeeCord.isConfigEnabled()) {
					if(Config.getConfig().getBoolean("bungeecord.stop")) {
						shutdownOnResetFinish = true;
					}
				}
			}
		}
	}
	
	public void endGame() {
		
	}
	
	/**
	 * Starts saving the map through ResetManager, showing progress on the action bar and the
	 * elapsed time in seconds, e.g. 2500 ms shows as 2.5.
	 */
	public void save(Player p) {
		if(ResetManager.getResetType() != null)
			Messages.info(p, "save.start", Messages.msg(p, ResetManager.getResetType().getLanguageKey()));
		ResetManager.save(new ResetCallback(){

			@Override
			public void finish(float milliseconds) {
				Messages.success(p, "save.savesuccess", milliseconds / 1000);
			}

			@Override
			public void fail(String message) {
				Messages.error(p, "save.savefailure", message);
			}

			@Override
			public void progressUpdate(double percent) {
				ActionBar.sendAction(p, ChatColor.GOLD + " - " + percent + "% - ");
			}
			
		}, p, this);
	}
	
	/**
	 * Read by the reset callbacks: when true, a finished reset runs the configured stop command
	 * from the console and then shuts the server down, while a failed one only shuts down.
	 */
	private boolean shutdownOnResetFinish = false;
	
	/**
	 * Evicts everyone, clears per-round state, rebuilds teams from config, removes dropped items
	 * in the arena region and starts the map reset; the arena stays in RESTART until the callback
	 * sets LOBBY or ERROR.
	 */
	public void reset() {
		this.status = GameStatus.RESTART;
		updateSigns();
		// Drains the list from the front, since each leave call removes that player from players.
		while(!players.isEmpty()) {
			leave(players.get(0));
		}
		while(!Spectator.getSpectators(this).isEmpty()) {
			leave(Spectator.getSpectators(this).get(0));
		}
		holograms.clear();
		lastDamager.clear();
		lobbyStarting = false;
		players.clear();
		// Teams are rebuilt from games.<name>.team, so team membership never survives a reset.
		teams.clear();
		loadTeams();
		forceStart = false;
		startable = false;
		stopped = false;
		Region r = getRegion();
		if(r != null) {
			for(Entity e:r.getEntities()) {
				if(e.getType() == EntityType.DROPPED_ITEM) {
					e.remove();
				}
			}
		}
		ResetManager.reset(new ResetCallback() {

			@Override
			public void finish(float milliseconds) {
				if(shutdownOnResetFinish) {
					final String cmd = Config.getConfig().getString("bungeecord.stopcommand");
					if(cmd != null && !cmd.isEmpty()) {
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd);
					}
					Bukkit.shutdown();
				}
				// LOBBY is set only once the reset reports completion; join turns players away
				// while RESTART holds.
				status = GameStatus.LOBBY;
				updateSigns();
			}

			@Override
			public void fail(String message) {
				if(shutdownOnResetFinish) {
					Bukkit.shutdown();
				}
				status = GameStatus.ERROR;
				updateSigns();
			}

			@Override
			public void progressUpdate(double percent) {
				lastResetStatus = percent;
				// Progress is shown in place of the fourth sign line.
				updateSigns(percent);
			}
			
		}, this);
	}
	
	/**
	 * Stops the arena and deletes its whole games.<name> section, including signs, spawns, teams
	 * and positions.
	 */
	public void remove() {
		stop();
		cfg.set("games." + getName(), null);
		cfg.saveConfig();
	}
	
	/**
	 * Stores the sign under the first unused index counting from 0, e.g. with 0 and 1 present
	 * index 2 is used; the sign itself is redrawn 10 ticks later.
	 */
	public void addSign(Sign s) {
		int i = 0;
		while(cfg.contains("games." + getName() + ".signs." + i)) {
			i++;
		}
		cfg.set("games." + getName() + ".signs." + i + ".x", s.getX());
		cfg.set("games." + getName() + ".signs." + i + ".y", s.getY());
		cfg.set("games." + getName() + ".signs." + i + ".z", s.getZ());
		cfg.set("games." + getName() + ".signs." + i + ".w", s.getWorld().getName());
		cfg.saveConfig();
		updateStatus();
		Bukkit.getScheduler().runTaskLater(ObsaZo.getPlugin(), () -> {
			updateSign(s);
		}, 10);
	}
	
	/**
	 * Matches by block coordinates and world name; any exception, such as an unloaded world, ends
	 * the search with false.
	 */
	public boolean isSign(Sign s) {
		try {
			if(cfg.contains("games." + getName() + ".signs")) {
				for(String key:cfg.getConfigurationSection("games." + getName() + ".signs").getKeys(false)) {
					int x = cfg.getInt("games." + getName() + ".signs." + key + ".x");
					int y = cfg.getInt("games." + getName() + ".signs." + key + ".y");
					int z = cfg.getInt("games." + getName() + ".signs." + key + ".z");
					World w = Bukkit.getWorld(cfg.getString("games." + getName() + ".signs." + key + ".w"));
					if(s.getX() == x && s.getY() == y && s.getZ() == z) {
						if(w.getName().equals(s.getWorld().getName())) {
							return true;
						}
					}
				}
			}
		}catch(Exception e) {
			
		}
		return false;
	}
	
	/**
	 * An entry that throws while being read is set to null; saveConfig is called only when a
	 * matching sign is removed.
	 */
	public void removeSign(Sign s) {
		if(cfg.contains("games." + getName() + ".signs")) {
			for(String key:cfg.getConfigurationSection("games." + getName() + ".signs").getKeys(false)) {
				try {
					int x = cfg.getInt("games." + getName() + ".signs." + key + ".x");
					int y = cfg.getInt("games." + getName() + ".signs." + key + ".y");
					int z = cfg.getInt("games." + getName() + ".signs." + key + ".z");
					World w = Bukkit.getWorld(cfg.getString("games." + getName() + ".signs." + key + ".w"));
					if(s.getX() == x && s.getY() == y && s.getZ() == z) {
						if(w.getName().equals(s.getWorld().getName())) {
							cfg.set("games." + getName() + ".signs." + key, null);
							cfg.saveConfig();
							return;
						}
					}
				}catch(Exception e) {
					cfg.set("games." + getName() + ".signs." + key, null);
				}
			}
		}
	}
	
	public void updateSigns() {
		updateSigns(-1);
	}
	
	/**
	 * Redraws every stored sign and deletes entries whose world is missing or whose block is no
	 * longer a sign. A non-negative resetPercent replaces the fourth line with the percentage; -1
	 * means normal text.
	 */
	public void updateSigns(double resetPercent) {
		updateStatus();
		if(cfg.contains("games." + getName() + ".signs")) {
			for(String key:cfg.getConfigurationSection("games." + getName() + ".signs").getKeys(false)) {
				try {
					int x = cfg.getInt("games." + getName() + ".signs." + key + ".x");
					int y = cfg.getInt("games." + getName() + ".signs." + key + ".y");
					int z = cfg.getInt("games." + getName() + ".signs." + key + ".z");
					World w = Bukkit.getWorld(cfg.getString("games." + getName() + ".signs." + key + ".w"));
					if(w != null && w.getBlockAt(x, y, z) != null && w.getBlockAt(x, y, z).getState() instanceof Sign) {
						Sign s = (Sign) w.getBlockAt(x, y, z).getState();
						updateSign(s, resetPercent);
					}else {
						cfg.set("games." + getName() + ".signs." + key, null);
						cfg.saveConfig();
					}
				}catch(Exception e) {
					cfg.set("games." + getName() + ".signs." + key, null);
				}
			}
		}
	}
	
	public void updateSign(Sign s) {
		updateSign(s, -1);
	}
	
	public void updateSign(Sign s, double resetPercent) {
		if(s == null) {
			return;
		}
		s.setLine(0, formatSignLine(Config.getConfig().getString("signs.line.1")));
		s.setLine(1, formatSignLine(Config.getConfig().getString("signs.line.2")));
		s.setLine(2, formatSignLine(Config.getConfig().getString("signs.line.3")));
		if(resetPercent >= 0) {
			s.setLine(3, resetPercent + " %");
		}else {
			s.setLine(3, formatSignLine(Config.getConfig().getString("signs.line.4")));
		}
		s.update();
	}
	
	private String formatSignLine(String s) {
		s = s.replace("%players%", getPlayerAmount() + "");
		s = s.replace("%max%", getMax() + "");
		s = s.replace("%name%", getName());
		// The status text is followed by a reset code so the rest of the line is not tinted.
		s = s.replace("%status%", status.getColor() + status.getStatus() + ChatColor.RESET);
		return ChatColor.translateAlternateColorCodes('&', s);
	}
	
	/**
	 * Each player gets one lazily created private scoreboard, kept until removeScoreboard.
	 */
	public Scoreboard getScoreboard(Player p) {
		if(!scoreboards.containsKey(p)) {
			scoreboards.put(p, Bukkit.getScoreboardManager().getNewScoreboard());
		}
		return scoreboards.get(p);
	}
	
	/**
	 * Clears the slots and unregisters everything on the removed board; the board the player sees
	 * is not switched here.
	 */
	public void removeScoreboard(Player p) {
		if(scoreboards.containsKey(p)) {
			Scoreboard s = scoreboards.remove(p);
			for(DisplaySlot slot:DisplaySlot.values()) {
				s.clearSlot(slot);
			}
			s.getObjectives().forEach(o -> o.unregister());
			s.getTeams().forEach(t -> t.unregister());
		}
	}
	
	/**
	 * Rebuilds the hologram each time so it shows current Statistics lines; nothing happens
	 * without a configured location.
	 */
	public void updateHologram(Player p) {
		if(getHologramLocation() != null) {
			destroyHologram(p);
			Hologram h = new Hologram(getHologramLocation(), Statistics.getLines(p));
			h.display(p);
			holograms.put(p, h);
		}
	}
	public void destroyHologram(Player p) {
		if(holograms.containsKey(p)) {
			holograms.remove(p).destroy();
		}
	}
	
	public Location getHologramLocation() {
		try {
			// Any failure reading or casting the stored value yields null, the same as an unset
			// key.
			if(!cfg.contains("games." + getName() + ".holo")) {
				return null;
			}
			return (Location) cfg.get("games." + getName() + ".holo");
		}catch(Exception e) {
			
		}
		return null;
	}
	
	public void setHologramLocation(Location loc) {
		cfg.set("games." + getName() + ".holo", loc);
		cfg.saveConfig();
	}
	
	// Maps
	public Location getSpectatorSpawn() {
		return getPlayers().get(new Random().nextInt(getPlayerAmount())).getLocation();
	}
	
	public Location getLobbyLocation() {
		try {
			if(!cfg.contains("games." + getName() + ".lobby")) {
				return null;
			}
			return (Location) cfg.get("games." + getName() + ".lobby");
		}catch(Exception e) {
			
		}
		return null;
	}
	
	public void setLobbyLocation(Location loc) {
		cfg.set("games." + getName() + ".lobby", loc);
		cfg.saveConfig();
	}
	
	/**
	 * Spawn ids start at 1 and fill the first gap, e.g. with 1 and 3 stored the new spawn becomes
	 * 2.
	 */
	public void addSpawn(Location loc) {
		int id = 1;
		while(cfg.contains("games." + getName() + ".spawns." + id)) {
			id++;
		}
		cfg.set("games." + getName() + ".spawns." + id, loc);
		cfg.saveConfig();
	}
	
	/**
	 * Team mode returns one spawn for each team that has one set; otherwise all stored spawns are
	 * returned, and entries that fail to read are logged and skipped.
	 */
	public List<Location> getSpawns() {
		List<Location> spawns = new ArrayList<>();
		if(useTeams) {
			for(Team t:teams) {
				if(t.getSpawn() != null) {
					spawns.add(t.getSpawn());
				}
			}
		}else {
			if(cfg.contains("games." + getName() + ".spawns")) {
				for(String id:cfg.getConfigurationSection("games." + getName() + ".spawns").getKeys(false)) {
					try {
						spawns.add((Location) cfg.get("games." + getName() + ".spawns." + id));
					}catch(Exception e) {
						ExceptionLogger.log(e);
					}
					
				}
			}
		}
		return spawns;
	}
	
	public void setPosition(int id, Location loc) {
		// Positions sit directly under games.<name>.<id>; ids 1 and 2 are the region corners used
		// by getRegion.
		cfg.set("games." + getName() + "." + id, loc);
		cfg.saveConfig();
	}
	
	public Location getPosition(int id) {
		try {
			if(!cfg.contains("games." + getName() + "." + id)) {
				return null;
			}
			return (Location) cfg.get("games." + getName() + "." + id);
		}catch(Exception e) {
			
		}
		return null;
	}
	
	/**
	 * Returns null if either corner is unset or region creation fails.
	 */
	public Region getRegion() {
		Location pos1 = getPosition(1);
		Location pos2 = getPosition(2);
		if(pos1 != null && pos2 != null) {
			try {
				return RegionManager.createRegion(pos1, pos2);
			} catch (RegionException e) {
				ExceptionLogger.log(e);
			}
		}
		return null;
	}
	
	public void setRegion(Region r) {
		setPosition(1, r.getMin());
		setPosition(2, r.getMax());
	}

	/**
	 * Saves the border and shows it to current lobby players at once; join shows it to later
	 * arrivals.
	 */
	public void setBorder(Location center, int radius) {
		cfg.set("games." + getName() + ".border.center", center);
		cfg.set("games." + getName() + ".border.radius", radius);
		cfg.saveConfig();
		showBorder(players.toArray(new Player[0]));
	}
	
	public void removeBorder() {
		cfg.set("games." + getName() + ".border", null);
		cfg.saveConfig();
		WorldBorder.removeBorder(players.toArray(new Player[0]));
	}
	
	private void showBorder(Player... p) {
		// Does nothing without a border section; errors reading it are logged.
		if(!cfg.contains("games." + getName() + ".border")) {
			return;
		}
		try {
			WorldBorder.displayBorder((Location) cfg.get("games." + getName() + ".border.center"), cfg.getInt("games." + getName() + ".border.radius"), p);
		}catch(Exception e) {
			ExceptionLogger.log(e);
		}
	}
	
	// Utils
	public boolean containsPlayer(Player p) {
		return this.players.contains(p);
	}
	
	/**
	 * One menu item per team in list order; a click joins or toggles that team and reopens the
	 * menu so it reflects the new sizes.
	 */
	public void openTeamSelector(Player p) {
		InventoryMenu menu = new InventoryMenu(InventoryMenu.calculateRows(teams.size()), Messages.msg(p, "game.selectteam"));
		Item empty = new Item(Material.SKULL_ITEM);
		empty.setData(3);
		empty.setSkullOwner("MHF_Question");
		empty.setName(ChatColor.GRAY + Messages.msg(p, "game.empty"));
		Team[] teamArray = new Team[teams.size()];
		int k = 0;
		for(int i = 0;i < teams.size();i++) {
			if(i < teams.size()) {
				teamArray[k] = teams.get(i);
				k++;
			}
		}
		for(int i = 0;i < teamArray.length;i++) {
			final Team t = teamArray[i];
			menu.addItem(i, new MenuItem(t.getItem(p)).click(call -> {
				joinTeam(p, t);
				openTeamSelector(p);
			}));
		}
		menu.open(p);
	}
	
	public void joinTeam(Player p, int id) {
		joinTeam(p, getTeam(id));
	}
	
	/**
	 * Choosing the team the player is already in removes them from it, which makes it a toggle;
	 * switching removes them from the old team first. A full team refuses the player even when it
	 * is their current team.
	 */
	public void joinTeam(Player p, Team t) {
		if(t == null) {
			return;
		}
		final int id = t.getID();
		if(!t.isFull()) {
			Team before = getTeam(p);
			if(before != null) {
				if(before.getID() == id) {
					before.removePlayer(p);
					Messages.success(p, "game.leftteam", t.getColor() + Messages.msg(p, "t_" + t.getName()));
					return;
				}else {
					before.removePlayer(p);
				}
			}
			t.addPlayer(p);
			// The tab-list name uses the player's nick when one is set.
			p.setPlayerListName(t.getColor() + (Hide.isNicked(p) ? Hide.getNick(p) : p.getName()));
			Messages.success(p, "game.joinedteam", t.getColor() + Messages.msg(p, "t_" + t.getName()));
			// Only the joining player's sidebar is redrawn here.
			lobbyScoreboard(p);
		}else {
			Messages.error(p, "game.teamisfull", t.getColor() + Messages.msg(p, "t_" + t.getName()));
		}
	}
	
	public void leaveTeam(Player p) {
		Team t = getTeam(p);
		if(t != null) {
			t.removePlayer(p);
		}
	}
	
	/**
	 * Flags a team larger than 150% of an even split, computed in integers: 8 players in 2 teams
	 * gives 150/2 = 75 and 8*75/100 = 6, so a team of 7 is unfair. With three or fewer players in
	 * total the check always passes.
	 */
	public boolean unfairTeams() {
		final int playerAmount = getPlayerAmount();
		final int teamsWithPlayers = getTeamsWithPlayers();
		if(teamsWithPlayers == 0) {
			return false;
		}
		final int limit = (playerAmount*(150/teamsWithPlayers)) / 100;
		if(playerAmount <= 3) {
			return false;
		}
		for(Team t:teams) {
			if(!t.isEmpty()) {
				if(t.getSize() > limit) {
					return true;
				}
			}
		}
		return false;
	}
	
	public Team getTeam(int id) {
		for(Team t:teams) {
			if(id == t.getID()) {
				return t;
			}
		}
		return null;
	}
	
	public List<Team> getTeams() {
		return this.teams;
	}
	
	public Team getTeam(Player p) {
		for(Team t:teams) {
			if(t.contains(p)) {
				return t;
			}
		}
		return null;
	}
	
	public Team getTeam(String name) {
		for(Team t:teams) {
			if(t.getName().equalsIgnoreCase(name)) {
				return t;
			}
		}
		return null;
	}
	
	public boolean hasTeam(Player p) {
		return getTeam(p) != null;
	}
	
	/**
	 * While at most one team has players, returns the first team that is neither full nor empty.
	 * Otherwise it returns the non-full team with the fewest players, where <= lets later teams
	 * win ties. The first team is the starting candidate and the fallback.
	 */
	public Team getPerfectTeam() {
		if(teams.size() == 0) {
			return null;
		}
		int teamsWithPlayers = 0;
		for(Team t:teams) {
			if(!t.isEmpty()) {
				teamsWithPlayers++;
			}
		}
		Team lowest = teams.get(0);
		for(Team t:teams) {
			if(!t.isFull()) {
				if(teamsWithPlayers > 1) {
					if(t.getSize() <= lowest.getSize()) {
						lowest = t;
					}
				}else {
					if(t.isEmpty()) {
						return t;
					}
				}
			}
		}
		return lowest;
	}
	
	public ArrayList<Player> getNoTeamPlayers() {
		ArrayList<Player> noteam = new ArrayList<>();
		for(Player p:players) {
			if(!hasTeam(p)) {
				noteam.add(p);
			}
		}
		return noteam;
	}
	
	public int getTeamsWithPlayers() {
		int teamsWithPlayers = 0;
		for(Team t:teams) {
			if(!t.isEmpty()) {
				teamsWithPlayers++;
			}
		}
		return teamsWithPlayers;
	}
	
	// Config
	public int getTeamSize() {
		if(!useTeams) {
			return 0;
		}
		int teamsize = cfg.getInt("games." + getName() + ".teamsize");
		if(teamsize < 1) {
			teamsize = 1;
		}
		return teamsize;
	}
	
	public void setTeamSize(int amount) {
		if(!useTeams) {
			return;
		}
		if(amount < 1) {
			amount = 1;
		}
		cfg.set("games." + getName() + ".teamsize", amount);
		cfg.saveConfig();
		updateSigns();
	}
	
	/**
	 * Adds one Team per key under games.<name>.team, parsing each key as the team id; a
	 * non-numeric key throws NumberFormatException.
	 */
	public void loadTeams() {
		if(!useTeams || !cfg.contains("games." + getName() + ".team")) {
			return;
		}
		for(String s:cfg.getConfigurationSection("games." + getName() + ".team").getKeys(false)) {
			teams.add(new Team(this, Integer.parseInt(s)));
		}
	}
	
	public SimpleConfig getData() {
		return this.cfg;
	}
	
	/**
	 * Capped to the capacity first and then raised to at least 2, so 2 wins when capacity is below
	 * 2; e.g. a stored 10 with 8 spawns gives 8, and a stored 0 gives 2.
	 */
	public int getStartPlayers() {
		int amount = cfg.getInt("games." + getName() + ".startplayers");
		if(amount > getMax()) {
			amount = getMax();
		}
		if(amount < 2) {
			amount = 2;
		}
		return amount;
	}
	
	/**
	 * Here the cap is applied last, e.g. 5 with capacity 1 stores 1, which getStartPlayers still
	 * reads as 2.
	 */
	public void setStartPlayers(int amount) {
		if(amount < 2) {
			amount = 2;
		}
		if(amount > getMax()) {
			amount = getMax();
		}
		cfg.set("games." + getName() + ".startplayers", amount);
		cfg.saveConfig();
	}
	
	public String getBuilder() {
		if(!cfg.contains("games." + getName() + ".builder")) {
			return null;
		}
		return cfg.getString("games." + getName() + ".builder");
	}
	
	public void setBuilder(String builder) {
		cfg.set("games." + getName() + ".builder", builder);
		cfg.saveConfig();
	}
	
	public void setAPIEventsEnabled(boolean b) {
		this.apieventsenabled = b;
	}
	public boolean hasAPIEventsEnabled() {
		return this.apieventsenabled;
	}
	// Options
	
	public boolean isReady() {
		if(getLobbyLocation() == null) {
			return false;
		}
		if(getStartPlayers() < 2) {
			return false;
		}
		if(!ResetManager.isSaved(this)) {
			return false;
		}
		if(useTeams) {
			if(teams.size() < 2) {
				return false;
			}
		}
		if(useTeams) {
			if(!teamsReady()) {
				return false;
			}
		}else {
			if(getSpawns().size() == 0) {
				return false;
			}
		}
		return true;
	}
	
	public boolean teamsReady() {
		for(Team t:getTeams()) {
			if(t.getSpawn() == null) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * An arena that is not ready is SETUP. ERROR or UNKNOWN triggers stop(), which resets the
	 * arena. SETUP, LOBBY and FULL switch between LOBBY and FULL by capacity, and other statuses
	 * are left unchanged.
	 */
	public void updateStatus() {
		if(!isReady()) {
			this.status = GameStatus.SETUP;
			return;
		}
		switch(this.status) {
		case ERROR:
		case UNKNOWN:
			stop();
			break;
		case SETUP:
		case LOBBY:
		case FULL:
			if(isFull()) {
				this.status = GameStatus.FULL;
			}else {
				this.status = GameStatus.LOBBY;
			}
			break;
		default:
			break;
		}
	}
	
	public boolean isRunning() {
		return getStatus() == GameStatus.RUNNING;
	}
	
	public boolean isLobby() {
		return getStatus() == GameStatus.FULL || getStatus() == GameStatus.LOBBY;
	}
	
	public boolean isStarting() {
		return this.lobbyStarting;
	}
	
	public boolean isRestarting() {
		return this.getStatus() == GameStatus.RESTART;
	}
	
	/**
	 * With capacity 0 (no spawns or teams), any player count counts as full.
	 */
	public boolean isFull() {
		return getPlayerAmount() >= getMax();
	}
	
	public boolean isStartable() {
		return startable;
	}
	
	/**
	 * Team mode gives teams times team size, e.g. 4 teams of 2 gives 8; otherwise it gives the
	 * number of free spawns.
	 */
	public int getMax() {
		if(useTeams) {
			return teams.size() * getTeamSize();
		}else {
			return getSpawns().size();
		}
	}
	
	public String getName() {
		return this.name;
	}
	
	public List<Player> getPlayers() {
		return this.players;
	}
	
	/**
	 * Returns a new list, so callers may remove or move players while iterating it.
	 */
	public List<Player> getMessagePlayers() {
		List<Player> list = new ArrayList<>(getPlayers());
		list.addAll(Spectator.getSpectators(this));
		return list;
	}
	
	public int getPlayerAmount() {
		return getPlayers().size();
	}
	
	public GameStatus getStatus() {
		return this.status;
	}
	
	public void setStatus(GameStatus status) {
		this.status = status;
		updateSigns();
	}
	
	public double getLastResetStatus() {
		return this.lastResetStatus;
	}
	
	/**
	 * Prefers the killer the server recorded and falls back to the last damager stored by
	 * setDamage.
	 */
	public Player getKiller(Player p) {
		if(p.getKiller() != null) {
			return p.getKiller();
		}
		if(lastDamager.containsKey(p)) {
			return lastDamager.get(p);
		}
		return null;
	}
	
	/**
	 * A null damager forgets the entry; the cause is not used.
	 */
	public void setDamage(Player p, Player damager, EntityDamageEvent.DamageCause cause) {
		if(damager == null) {
			lastDamager.remove(p);
			return;
		}
		lastDamager.put(p, damager);
	}
	
	public String getName(Player p) {
		// The display name with its color codes stripped, used in messages and for the skull
		// owner.
		return ChatColor.stripColor(p.getDisplayName());
	}
	private GameAPI getThis() {
		return this;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof GameAPI)) {
			return false;
		}
		return ((GameAPI) obj).getName().equals(getName());
	}
	
	@Override
	public String toString() {
		return getName();
	}
	
}
