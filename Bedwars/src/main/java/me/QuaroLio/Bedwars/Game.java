/*
 * Runs one Bedwars arena on top of GameAPI: the constructor builds nine fixed teams and loads the
 * active ones from the "data" config, startGame places beds, balances players and starts two
 * once-per-second tasks (currency spawners and the countdown that redraws the sidebar and ends the
 * game), and endGame cancels the spawner and pays out the winners. Beds, spawners and team
 * activation are stored under "games.<name>." keys in the "data" config and re-read on each call
 * rather than cached. death, addPotion and addPlatform feed per-player counters and the died list,
 * which endGame reads for achievements.
 */
package me.QuaroLio.Bedwars;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.QuaroLio.Bedwars.Setting.Direction;
import me.QuaroLio.Bedwars.Shop.Currency;
import me.QuaroLio.Bedwars.Shop.Trap;
import me.ObsaZo.Bedwars.Achievements.Achievements;
import me.ObsaZo.Bedwars.Config.Config;
import me.ObsaZo.Bedwars.Displays.Title;
import me.ObsaZo.Bedwars.Game.GameAPI;
import me.ObsaZo.Bedwars.Game.GameStatus;
import me.ObsaZo.Bedwars.Game.PlayerBackup;
import me.ObsaZo.Bedwars.Game.Team;
import me.ObsaZo.Bedwars.Item.Item;
import me.ObsaZo.Bedwars.Language.Messages;
import me.ObsaZo.Bedwars.Mapreset.ResetManager;
import me.ObsaZo.Bedwars.ObsaZo;
import me.ObsaZo.Bedwars.Points.PointsManager;
import me.ObsaZo.Bedwars.Reflection.Minecraft;
import me.ObsaZo.Bedwars.Statistics.Statistics;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.WeatherType;
import org.bukkit.World;
import org.bukkit.block.Bed;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class Game extends GameAPI {

	/**
	 * The nine predefined teams, active or not; getTeams() holds only the subset that loadTeams
	 * marks active.
	 */
	public ArrayList<Team> allTeams = new ArrayList<Team>();

	public ArrayList<me.QuaroLio.Bedwars.Shop.Trap> traps = new ArrayList<Trap>();
	/**
	 * One shared 27-slot inventory per team, created lazily by getTeamChest and dropped in
	 * endGame.
	 */
	public HashMap<Team, Inventory> teamChest 				= new HashMap<Team, Inventory>();
	public HashMap<Player, Float> blocksplaced 				= new HashMap<Player, Float>();
	/**
	 * Kill totals per killer for this game; cleared in startGame and checked against 100 in death.
	 */
	public HashMap<Player, Float> kills 					= new HashMap<Player, Float>();
	public HashMap<Player, Integer> potions 				= new HashMap<Player, Integer>();
	public HashMap<Player, Integer> platform 				= new HashMap<Player, Integer>();

	boolean wait															= false;
	/**
	 * Scheduler id of the spawner task so the task can cancel itself and endGame can cancel it; 0
	 * means none was started.
	 */
	int spawnerTask 														= 0;
	/**
	 * Set by the first kill of a game so only that killer gets achievement 1; reset in startGame.
	 */
	boolean killed 															= false;
	Scoreboard board;
	private ArrayList<Location> placedBlocks 								= new ArrayList<Location>();
	/**
	 * Players who died at least once this game; endGame gives achievement 11 to players not in it.
	 */
	private ArrayList<Player> died 											= new ArrayList<Player>();

	public Game(String name) {
		super(name);

		// One scoreboard per game, shared by all its players and rebuilt in place by
		// updateScoreBoard.
		board = Main.scoreboardManager.getNewScoreboard();

		useTeams	= true;

		allTeams.clear();
		allTeams.add(createTeam(1, ChatColor.GOLD, "gold"));
		allTeams.add(createTeam(2, ChatColor.YELLOW, "yellow"));
		allTeams.add(createTeam(3, ChatColor.GREEN, "green"));
		allTeams.add(createTeam(4, ChatColor.DARK_GRAY, "dark_gray"));
		allTeams.add(createTeam(5, ChatColor.AQUA, "aqua"));
		allTeams.add(createTeam(6, ChatColor.DARK_PURPLE, "dark_purple"));
		allTeams.add(createTeam(7, ChatColor.DARK_BLUE, "dark_blue"));
		allTeams.add(createTeam(8, ChatColor.RED, "red"));
		allTeams.add(createTeam(9, ChatColor.BLUE, "blue"));

		// Runs after allTeams is filled, so getPredefinedTeam can resolve the stored team ids.
		loadTeams();
	}
	// GOLD YELLOW GREEN DARK_GRAY AQUA DARK_PURPLE DARK_BLUE RED BLUE

	private Team createTeam(int id, ChatColor c, String key) {
		// Builds a predefined team with an id, chat colour and name; the name is also the config
		// key segment used by the bed methods.
		Team t = new Team(this, id);
		t.setColor(c);
		t.setName(key);

		if(t.getSpawn() != null) {
			t.setSpawn(t.getSpawn());
		}
		return t;
	}

	public ArrayList<Team> getAllTeams() {
		return allTeams;
	}

	/**
	 * Linear lookup by name, ignoring case; returns null when no predefined team matches.
	 */
	public Team getAllTeam(String name) {
		for(Team t : getAllTeams()) {
			if(t.getName().equalsIgnoreCase(name)) {
				return t;
			}
		}
		return null;
	}

	public Team getPredefinedTeam (int id) {
		for(Team t : getAllTeams()) {
			if(t.getID() == id) {
				return t;
			}
		}
		return null;
	}

	/**
	 * Online players who are not in getMessagePlayers(), i.e. everyone outside this arena.
	 */
	public ArrayList<Player> getOthers() {
		ArrayList<Player> list = new ArrayList<Player>();

		for(Player p : Bukkit.getOnlinePlayers()) {
			if(!getMessagePlayers().contains(p)) {
				list.add(p);
			}
		}

		return list;
	}

	@Override
	public void startGame() {

		for(Team t : getTeams()) {
			placeBed(t);
		}

		// Puts every teamless player into the team getPerfectTeam picks.
		for(Player p : getNoTeamPlayers()) {
			joinTeam(p, getPerfectTeam());
		}

		// If all players landed in one team or the split is unfair, everyone is removed and
		// reassigned from scratch in a second pass.
		if(getTeamsWithPlayers() == 1 || unfairTeams()) {
			for(Player p : getPlayers()) {
				Messages.error(p, "game.unfairteams");
			}

			for(Player p : getPlayers()) {
				leaveTeam(p);
			}

			for(Player p : getNoTeamPlayers()) {
				joinTeam(p, getPerfectTeam());
			}
		}

		if(getNoTeamPlayers().size() <= 0 && getTeamsWithPlayers() != 1) {
			killed = false;
			died.clear();
			kills.clear();
			startSpawner();

			// Draws the board once with the full time so it shows before the first countdown tick.
			updateScoreBoard(Config.getConfig().getInt("game-length-minutes") * 60);		
			String builder = getBuilder();
			for(Player p : getPlayers()) {
				PlayerBackup.clear(p);
				destroyHologram(p);
				p.setScoreboard(board);
				p.teleport(getTeamSpawn(p));
				// PlayerBackup.clear runs both before and after the teleport, so the player starts
				// at the team spawn in survival with a cleared state.
				PlayerBackup.clear(p);
				p.setGameMode(GameMode.SURVIVAL);
				Statistics.addValue("Games", p);
				if(builder != null) {
					Messages.info(p, "game.mapby", builder);
				}
			}

			setStatus(GameStatus.RUNNING);

			// Starts map change logging only after the status is RUNNING.
			ResetManager.startLogging(this);

			new BukkitRunnable() {
				// Seconds left; with game-length-minutes 30 it starts at 1800 and drops by one
				// each run.
				int counter = Config.getConfig().getInt("game-length-minutes") * 60;

				@Override
				public void run() {
					// Stops itself once the game is no longer running, so a game stopped elsewhere
					// leaves no countdown behind.
					if(!isRunning()) {
						cancel();
						return;
					}

					// Weather and time are forced per player on every tick, keeping clear daylight
					// at time 6000.
					for(Player p : getPlayers()) {
						p.setPlayerWeather(WeatherType.CLEAR);
						p.setPlayerTime(6000, false);
					}

					updateScoreBoard(counter);
					// Ends the game on timeout, on one team with players remaining, or when no
					// players are left.
					if(counter <= 0 || teamsLeft() == 1 || getPlayerAmount() == 0) {
						// Game ended within the first five minutes
						if(counter >= Config.getConfig().getInt("game-length-minutes") * 60 - (5 * 60)) {
							for(Player p : getPlayers()) {
								Achievements.giveAchievement(p, 3);
							}
						}

						stop();
						cancel();
						wait = false;
					}

					// Decremented after the check, so the board shows 0:00 on the tick where the
					// time runs out.
					counter--;
				}
			}.runTaskTimer(ObsaZo.getPlugin(), 20, 20);
		} else if(getNoTeamPlayers().size() > 0 && getTeamsWithPlayers() == 1){
			for(Player p : getPlayers()) {
				Messages.error(p, "game.criticalerror", 99);
			}

			stop();
		} else {
			if(getNoTeamPlayers().size() > 0) {
				for(Player p : getPlayers()) {
					Messages.error(p, "game.criticalerror", 98);

					for(Player t : getNoTeamPlayers()) {
						System.out.println("Player without team: " + t.getName());
					}
				}
			} else {
				if(getTeamsWithPlayers() == 1) {
					for(Player p : getPlayers()) {
						Messages.error(p, "game.criticalerror", 97);
					}
				}
			}

			stop();
		}
	}

	/**
	 * Picks a coloured heart for a team's board line: green (§a) when its bed stands, dark red
	 * (§4) when isDead is true, with invert swapping the two; the "hearts" setting only chooses
	 * between the two heart glyphs.
	 */
	private String getPrefix(Team t, boolean invert) {
		if(Config.getConfig().getBoolean("hearts")) {
			if(isDead(t)) {
				if(invert) {
					return "§a❤";
				} else {
					return "§4❤";
				}
			} else {
				if(invert) {
					return "§4❤";
				} else {
					return "§a❤";
				}
			}
		} else {
			if(isDead(t)) {
				if(invert) {
					return "§a♥";
				} else {
					return "§4♥";
				}
			} else {
				if(invert) {
					return "§4♥";
				} else {
					return "§a♥";
				}
			}
		}
	}

	/**
	 * Reads spawner locations once per start and drops a named currency item at each location
	 * whenever that currency's countdown hits zero.
	 */
	public void startSpawner() {
		HashMap<Material, List<Location>> spawners = getSpawners();
		final List<Location> sgold = spawners.get(Material.GOLD_INGOT);
		final List<Location> siron = spawners.get(Material.IRON_INGOT);
		final List<Location> sbronze = spawners.get(Material.CLAY_BRICK);

		final ItemStack gold = new Item(Currency.GOLD.getType()).setName(ChatColor.RESET + Messages.msg(null, Currency.GOLD.getLangKey())).getItem();
		final ItemStack iron = new Item(Currency.IRON.getType()).setName(ChatColor.RESET + Messages.msg(null, Currency.IRON.getLangKey())).getItem();
		final ItemStack bronze = new Item(Currency.BRONZE.getType()).setName(ChatColor.RESET + Messages.msg(null, Currency.BRONZE.getLangKey())).getItem();

		spawnerTask = Bukkit.getScheduler().scheduleSyncRepeatingTask(ObsaZo.getPlugin(), new Runnable() {
			// Per-currency countdowns in seconds; a setting of 3 goes 3, 2, 1, 0 and drops on the
			// fourth run, so items come every setting+1 seconds.
			int cgold 	= Config.getConfig().getInt("spawner.gold");
			int ciron 	= Config.getConfig().getInt("spawner.iron");
			int cbronze = Config.getConfig().getInt("spawner.bronze");

			@Override
			public void run() {
				if(!isRunning()) {
					Bukkit.getScheduler().cancelTask(spawnerTask);
					return;
				}
				if(cgold == 0) {
					for(Location loc : sgold) {
						// Moves the stored location to the block centre before dropping; since it
						// starts from getBlockX, repeating this every drop keeps the same point.
						loc.setX(loc.getBlockX() + 0.5);
						loc.setY(loc.getBlockY() + 0.5);
						loc.setZ(loc.getBlockZ() + 0.5);
						loc.getWorld().dropItem(loc, gold);
					}
					cgold = Config.getConfig().getInt("spawner.gold");
				}
				if(ciron == 0) {
					for(Location loc : siron) {
						loc.setX(loc.getBlockX() + 0.5);
						loc.setY(loc.getBlockY() + 0.5);
						loc.setZ(loc.getBlockZ() + 0.5);
						loc.getWorld().dropItem(loc, iron);
					}
					ciron = Config.getConfig().getInt("spawner.iron");
				}
				if(cbronze == 0) {
					for(Location loc : sbronze) {
						loc.setX(loc.getBlockX() + 0.5);
						loc.setY(loc.getBlockY() + 0.5);
						loc.setZ(loc.getBlockZ() + 0.5);
						loc.getWorld().dropItem(loc, bronze);
					}
					cbronze = Config.getConfig().getInt("spawner.bronze");
				}

				cgold--;
				ciron--;
				cbronze--;
			}
		}, 20, 20);
	}

	@Override
	public void endGame() {
		for(Player p : getMessagePlayers()) {
			Messages.info(p, "gameover");
		}

		if(spawnerTask != 0)
			Bukkit.getScheduler().cancelTask(spawnerTask);

		teamChest.clear();
		placedBlocks.clear();

		if(teamsLeft() == 1) {
			Team t = teamsLeftList().get(0);

			// That team had lost its bed but still won, so each of its players gets achievement 6.
			if(isDead(t)) {
				for(Player p : t.getPlayers()) {
					Achievements.giveAchievement(p, 6);
				}
			}

			if(t != null) {
				for(Player p : getPlayers()) {
					Messages.info(p, "win", t.getColor() + Messages.msg(p, "t_" + t.getName()));
					Title.sendTitle(p, ChatColor.GRAY + Messages.msg(p, "win", t.getColor() + Messages.msg(p, "t_" + t.getName())), "", 2);
				}

				for(final Player winner : t.getPlayers()) {
					// One firework per winning player at the lobby location in the team's leather
					// colour.
					firework(getLobbyLocation(), t.getLeatherColor());

					Statistics.addValue("Wins", winner);
					PointsManager.give(winner, Config.getConfig().getInt("reward.win"), "Bedwars win game");

					// A single-player winning team gives its player achievement 8.
					if(t.getSize() == 1) {
						Achievements.giveAchievement(winner, 8);
					}
				}
			}
		}

		for(Player p : getPlayers()) {
			if(!died.contains(p)) {
				Achievements.giveAchievement(p, 11);
			}
		}
	}

	/**
	 * Lazily creates the team chest, titled with team colour and name, so every player of a team
	 * opens the same inventory.
	 */
	public Inventory getTeamChest(Team t) {
		if(!teamChest.containsKey(t)) {
			teamChest.put(t, Bukkit.createInventory(null, 27, t.getColor() + t.getName()));
		}

		return teamChest.get(t);
	}

	@SuppressWarnings("deprecation")
	private void firework(final Location loc, final Color c) {
		if(!ObsaZo.isPluginRunning()) return;
		Bukkit.getScheduler().scheduleSyncDelayedTask(ObsaZo.getPlugin(), new Runnable() {
			@Override
			public void run() {
				Firework f = loc.getWorld().spawn(loc, Firework.class);
				FireworkMeta fm = f.getFireworkMeta();
				fm.addEffect(FireworkEffect.builder().flicker(true).trail(true).with(FireworkEffect.Type.STAR).with(FireworkEffect.Type.BALL).with(FireworkEffect.Type.BALL_LARGE).withColor(c).build());
				fm.setPower(1);
				f.setFireworkMeta(fm);
			}
		}, 5);
	}

	/**
	 * Shortens the prefix so the sidebar title stays short; strings within the limit are returned
	 * unchanged.
	 */
	private String trim(String s, int length) {
		if(s.length() > length) {
			return s.substring(0, length - 1);
		} else {
			return s;
		}
	}

	/**
	 * Rebuilds the sidebar every call: the old objective and all scoreboard teams are
	 * unregistered, then recreated from the current game teams and players.
	 */
	public void updateScoreBoard(int counter) {
		// Formats the remaining seconds as m:ss; 125 becomes "2:05" because a one-digit seconds
		// value gets a leading zero.
		String sec = counter%60 + "";

		if(sec.length() == 1) sec = "0"+sec;

		String title = ChatColor.AQUA + trim(Messages.getPrefix(), 20) + " §8: " + ChatColor.GRAY + (counter/60) + ":" + sec;

		if(board.getObjective("Teams") != null) {
			board.getObjective("Teams").unregister();
		}

		board.getTeams().forEach(bt -> bt.unregister());
		
		Objective obj = board.registerNewObjective("Teams", "dummy");
		obj.setDisplayName(title);
		obj.setDisplaySlot(DisplaySlot.SIDEBAR);

		for(Team t : getTeams()) {
			// One sidebar line per active team: heart prefix plus coloured team name, scored with
			// the team's current player count.
			String name = getPrefix(t, false) + " " + t.getColor() + Messages.msg(null, "t_" + t.getName());

			obj.getScore(name).setScore(1);
			obj.getScore(name).setScore(t.getSize());

			// A scoreboard team per game team gives names the team colour, lets teammates see each
			// other invisible and turns off friendly fire; setColor is only called on 1.12 and
			// later.
			org.bukkit.scoreboard.Team sbTeam = board.registerNewTeam(t.getName());
			sbTeam.setPrefix(t.getColor() + "");
			sbTeam.setCanSeeFriendlyInvisibles(true);
			if(Minecraft.VERSION.isAtLeast(Minecraft.Version.v1_12_R1)) sbTeam.setColor(t.getColor());
			sbTeam.setAllowFriendlyFire(false);
			sbTeam.setDisplayName(t.getName());
		}
		
		for(Player p : getMessagePlayers()) {
			if(p != null) {
				String dname;

				// Tab list names are cut from the colour-stripped display name when it is longer
				// than 15 characters, then recoloured by team or grey for teamless players.
				if(ChatColor.stripColor(p.getDisplayName()).length() > 15) {
					dname = ChatColor.stripColor(p.getDisplayName()).substring(0, 14);
				} else {
					dname = ChatColor.stripColor(p.getDisplayName());
				}
				
				if(getTeam(p) != null) {
					// Adds the player to the scoreboard team registered above under the game
					// team's name.
					board.getTeam(getTeam(p).getName()).addEntry(p.getName());
					p.setPlayerListName(getTeam(p).getColor()  + dname);
				} else {
					p.setPlayerListName(ChatColor.GRAY + dname);
				}
				p.setScoreboard(board);
			}
		}
	}

	/**
	 * Adds to the player's running potion total; once it is 25 or more, every call also passes
	 * achievement 14.
	 */
	public void addPotion(Player p, int amount) {
		if(!potions.containsKey(p)) {
			potions.put(p, amount);
		} else {
			potions.put(p, potions.get(p) + amount);
		}

		if(potions.get(p) >= 25) {
			Achievements.giveAchievement(p, 14);
		}
	}

	/**
	 * Adds to the player's running platform total; from 5 on, every call also passes achievement
	 * 9.
	 */
	public void addPlatform(Player p, int amount) {
		if(!platform.containsKey(p)) {
			platform.put(p, amount);
		} else {
			platform.put(p, platform.get(p) + amount);
		}

		if(platform.get(p) >= 5) {
			Achievements.giveAchievement(p, 9);
		}
	}

	@Override
	public void death(Player p) {
		died.add(p);

		// The killer is looked up before setDamage is called with a null damager and the CUSTOM
		// cause.
		Player killer = getKiller(p);

		setDamage(p, null, EntityDamageEvent.DamageCause.CUSTOM);

		if(killer == null) {
			for(Player u : getPlayers())
				Messages.info(u, "game.died", getTeamColor(p) + getName(p));
		} else {
			for(Player u : getPlayers())
				Messages.info(u, "game.killedby", getTeamColor(p) + getName(p), getTeamColor(killer) + getName(killer));
		}

		if(killer != null) {
			// A kill made while holding any pickaxe gives achievement 15.
			if(isPick(killer.getInventory().getItemInHand())) Achievements.giveAchievement(killer, 15);
			Statistics.addValue("Kills", killer);

			if(kills.containsKey(killer)) {
				kills.put(killer, kills.get(killer) + 1);

				if(kills.get(killer) >= 100) {
					Achievements.giveAchievement(killer, 13);
				}
			} else {
				// First kill by this killer starts the count at 1; the 100 check only runs on
				// later kills.
				kills.put(killer, 1f);
			}

			if(!killed) {
				Achievements.giveAchievement(killer, 1);
				killed = true;
			}
		}

		Team t = getTeam(p);

		// With the bed gone this death is final: it is always counted and the player leaves;
		// otherwise the death is counted only if extra-death-stats is on.
		if(isDead(t)) {
			Statistics.addValue("Deaths", p);
			leave(p, true);
		} else {
			if(Config.getConfig().getBoolean("extra-death-stats")) Statistics.addValue("Deaths", p);
		}
	}

	public int teamsLeft() {
		return teamsLeftList().size();
	}

	/**
	 * Active teams with at least one player; endGame and the countdown use its size of 1 to detect
	 * a winner.
	 */
	public ArrayList<Team> teamsLeftList() {
		ArrayList<Team> result = new ArrayList<Team>();

		for(Team t : getTeams()) {
			if(t.getSize() > 0) {
				result.add(t);
			}
		}
		return result;
	}

	/**
	 * White is the fallback colour for players without a team.
	 */
	public ChatColor getTeamColor (Player p) {
		Team t = getTeam(p);

		if(t == null) {
			return ChatColor.WHITE;
		} else {
			return t.getColor();
		}
	}

	/**
	 * A team counts as dead when it is null or the block at its stored bed foot is no longer a bed
	 * block.
	 */
	public boolean isDead(Team t) {
		if(t == null) {
			return true;
		} else if(getBed(t).getBlock().getType() != Material.BED_BLOCK) {
			return true;
		}
		return false;
	}

	@Override
	public boolean teamsReady() {
		for(Team t : getTeams()) {
			if(t.getSpawn() == null || getBed(t) == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Stores a spawner under the first unused numeric key from 1 up; with keys 1, 2 and 4 present
	 * it picks 3. Returns that key after saving and refreshing signs.
	 */
	public int addSpawner(Location loc, Material m) {
		int i = 1;
		if(Config.getConfig("data").contains("games." + getName() + ".spawner")) {
			while(Config.getConfig("data").contains("games." + getName() + ".spawner." + i)) {
				i++;
			}
		}

		Config.getConfig("data").set("games." + getName() + ".spawner." + i + ".world", loc.getWorld().getName());
		Config.getConfig("data").set("games." + getName() + ".spawner." + i + ".x", loc.getBlockX());
		Config.getConfig("data").set("games." + getName() + ".spawner." + i + ".y", loc.getBlockY());
		Config.getConfig("data").set("games." + getName() + ".spawner." + i + ".z", loc.getBlockZ());
		Config.getConfig("data").set("games." + getName() + ".spawner." + i + ".m", m.toString());
		Config.getConfig("data").saveConfig();

		updateSigns();

		return i;
	}

	/**
	 * Builds lists of block locations per currency material from the data config; always returns
	 * all three keys, with empty lists when none are stored.
	 */
	public HashMap<Material, List<Location>> getSpawners() {
		HashMap<Material, List<Location>> spawners = new HashMap<Material, List<Location>>();
		List<Location> bronze = new ArrayList<Location>();
		List<Location> iron = new ArrayList<Location>();
		List<Location> gold = new ArrayList<Location>();

		if(Config.getConfig("data").contains("games." + getName() + ".spawner")) {
			for(String i : Config.getConfig("data").getConfigurationSection("games." + getName() + ".spawner").getKeys(false)) {
				World world = Bukkit.getWorld(Config.getConfig("data").getString("games." + getName() + ".spawner." + i + ".world"));
				int x = Config.getConfig("data").getInt("games." + getName() + ".spawner." + i + ".x");
				int y = Config.getConfig("data").getInt("games." + getName() + ".spawner." + i + ".y");
				int z = Config.getConfig("data").getInt("games." + getName() + ".spawner." + i + ".z");
				// A stored name not in Material makes valueOf throw; known materials other than
				// the three currencies are ignored by the default case.
				Material m = Material.valueOf(Config.getConfig("data").getString("games." + getName() + ".spawner." + i + ".m"));

				switch (m) {
					case CLAY_BRICK:
						bronze.add(new Location(world, x, y, z));
						break;
						
					case IRON_INGOT:
						iron.add(new Location(world, x, y, z));
						break;
						
					case GOLD_INGOT:
						gold.add(new Location(world, x, y, z));
						break;

					default:
						break;
				}
			}
		}

		spawners.put(Material.CLAY_BRICK, bronze);
		spawners.put(Material.IRON_INGOT, iron);
		spawners.put(Material.GOLD_INGOT, gold);

		return spawners;
	}

	/**
	 * A location hits a team's bed when it is the stored foot block or the block one step in the
	 * stored direction, which defaults to NORTH.
	 */
	public boolean isTeamBed(Location loc, Team team) {
		if(team == null || loc == null) return false;
		Direction d = Direction.NORTH;

		if(Config.getConfig("data").contains("games." + getName() + "." + team.getName() + ".bed.d")) {
			d = Direction.valueOf(Config.getConfig("data").getString("games." + getName() + "." + team.getName() + ".bed.d"));
		}

		Location bed = getBed(team);

		if(bed == null) return false;

		return isLocation(loc, bed) || isLocation(loc, d.getRelativeLocation(bed));
	}

	/**
	 * Compares block coordinates and world by reference; the fractional part of either location is
	 * ignored.
	 */
	public boolean isLocation(Location loc, Location bed) {
		if(bed == null || loc == null) return false;

		boolean sameBlock = true;

		if(bed.getWorld() != loc.getWorld()) sameBlock = false;

		int x = bed.getBlockX();
		int y = bed.getBlockY();
		int z = bed.getBlockZ();

		if(!(x == loc.getBlockX()))		{
			sameBlock = false;
		} else if(!(y == loc.getBlockY()))	{
			sameBlock = false;
		} else if(!(z == loc.getBlockZ()))	{
			sameBlock = false;
		}

		return sameBlock;
	}

	/**
	 * Spawn of the player's team; callers need the player to have a team.
	 */
	public Location getTeamSpawn(Player p) {
		return getTeam(p).getSpawn();
	}

	/**
	 * Saves the foot block and direction, then places the bed right away; signs are refreshed even
	 * when nothing was saved.
	 */
	public void setBed(Team team, Location loc, Direction d) {
		if(loc != null && d != null && loc.getBlock() != null) {
			Config.getConfig("data").set("games." + getName() + "." + team.getName() + ".bed.world", loc.getWorld().getName());
			Config.getConfig("data").set("games." + getName() + "." + team.getName() + ".bed.x", loc.getBlockX());
			Config.getConfig("data").set("games." + getName() + "." + team.getName() + ".bed.y", loc.getBlockY());
			Config.getConfig("data").set("games." + getName() + "." + team.getName() + ".bed.z", loc.getBlockZ());
			Config.getConfig("data").set("games." + getName() + "." + team.getName() + ".bed.d", d.toString());
			Config.getConfig("data").saveConfig();

			placeBed(team);
		}

		updateSigns();
	}

	@SuppressWarnings("deprecation")
	public void placeBed(Team t) {
		Direction d = Direction.NORTH;

		if(Config.getConfig("data").contains("games." + getName() + "." + t.getName() + ".bed.d")) {
			d = Direction.valueOf(Config.getConfig("data").getString("games." + getName() + "." + t.getName() + ".bed.d"));
		}

		Location head = d.getRelativeLocation(getBed(t));

		Location bedLoc = getBed(t);
		// Legacy bed block data for the foot and head half per direction
		byte footData;
		byte headData;

		switch (d) {
			case EAST:
				footData = 3;
				headData = 11;
				break;

			case SOUTH:
				footData = 0;
				headData = 8;
				break;

			case WEST:
				footData = 1;
				headData = 9;
				break;

			default:
				footData = 2;
				headData = 10;
				break;
		}

		// Block id 26 with the per-direction data is written to foot and head; on 1.12 and later
		// both halves are then dyed in the team colour.
		bedLoc.getBlock().setTypeIdAndData(26, footData, true);
		head.getBlock().setTypeIdAndData(26, headData, true);
		if(Minecraft.VERSION.isAtLeast(Minecraft.Version.v1_12_R1)) {
			Bed footState = (Bed) bedLoc.getBlock().getState();
			Bed headState = (Bed) head.getBlock().getState();

			footState.setColor(t.getDyeColor());
			footState.update(true);
			
			headState.setColor(t.getDyeColor());
			headState.update(true);
		}
	}

	public Location getBed(Team team) {
		if(Config.getConfig("data").contains("games." + getName() + "." + team.getName() + ".bed.world")) {
			World w = Bukkit.getWorld(Config.getConfig("data").getString("games." + getName() + "." + team.getName() + ".bed.world"));
			int x = Config.getConfig("data").getInt("games." + getName() + "." + team.getName() + ".bed.x");
			int y = Config.getConfig("data").getInt("games." + getName() + "." + team.getName() + ".bed.y");
			int z = Config.getConfig("data").getInt("games." + getName() + "." + team.getName() + ".bed.z");
			return new Location(w, x, y, z);
		} else {
			return null;
		}
	}

	/**
	 * Flips the team's active flag, saves, rebuilds the active team list and refreshes signs.
	 */
	public void toggleTeam(Team t) {
		if(isActive(t)) {
			getData().set("games." + getName() + ".teams." + t.getID(), false);
		}else {
			getData().set("games." + getName() + ".teams." + t.getID(), true);
		}

		Config.getConfig("data").saveConfig();
		loadTeams();
		updateSigns();
	}

	public boolean isActive(Team t) {
		if(t == null) {
			return false;
		} else {
			// Missing entries read as false, so a team is inactive until toggled on.
			return Config.getConfig("data").getBoolean("games." + getName() + ".teams." + t.getID());
		}
	}

	@Override
	public void loadTeams() {
		// Field initialisers run only after super(name) returns, so a call made while allTeams is
		// still null returns without touching the teams.
		if(allTeams == null) {
			return;
		}

		getTeams().clear();

		if(Config.getConfig("data").contains("games." + getName() + ".teams")) {
			for(String s : Config.getConfig("data").getConfigurationSection("games." + getName() + ".teams").getKeys(false)) {
				// Keys under ".teams" are team ids; ids that match no predefined team give null,
				// which isActive rejects.
				Team t = getPredefinedTeam(Integer.valueOf(s));
				if(isActive(t)) {
					getTeams().add(t);
				}
			}
		}
	}

	public void addPlacedBlock(Location loc) {
		placedBlocks.add(loc);
	}

	/**
	 * Exact Location match against blocks recorded this game; the list is cleared in endGame.
	 */
	public boolean isPlacedBlock(Location loc) {
		return placedBlocks.contains(loc);
	}

	/**
	 * True for the five pickaxe materials only; used in death for the pickaxe-kill achievement.
	 */
	private boolean isPick(ItemStack is) {
		if(is == null) {
			return false;
		}
		Material t = is.getType();

		return 	t == Material.WOOD_PICKAXE || 
				t == Material.STONE_PICKAXE || 
				t == Material.IRON_PICKAXE || 
				t == Material.GOLD_PICKAXE || 
				t == Material.DIAMOND_PICKAXE;
	}

	public Scoreboard getBoard() {
		return board;
	}

	@SuppressWarnings("deprecation")
	public void setColorTag(Player p) {
		org.bukkit.scoreboard.Team t = board.getTeam(p.getName());

		if(t == null) {
			t = board.registerNewTeam(p.getName());

			if(getTeam(p) != null) {
				t.setPrefix(getTeam(p).getColor() + "");
			} else {
				t.setPrefix(ChatColor.GRAY + "");
			}
			t.addPlayer(p);
		} else {
			if(getTeam(p) != null) {
				t.setPrefix(getTeam(p).getColor() + "");
			} else {
				t.setPrefix(ChatColor.GRAY + "");
			}

			t.addPlayer(p);
		}
	}
}
