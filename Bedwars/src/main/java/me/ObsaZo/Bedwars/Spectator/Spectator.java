/*
 * Turns players into hidden, flying spectators of a game and keeps them out of play until they
 * leave. make backs up and clears the player, hides them, records them in a shared static
 * player-to-game map and hands out menu items; leave reverses this and may send them to a
 * BungeeCord lobby. Each listener method checks that map to cancel spectator actions, route
 * spectator chat, and lift spectators out of the way of block placements and projectiles.
 */
package me.ObsaZo.Bedwars.Spectator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.ObsaZo.Bedwars.Achievements.Achievements;
import me.ObsaZo.Bedwars.BungeeCord.BungeeCord;
import me.ObsaZo.Bedwars.BungeeCord.Server;
import me.ObsaZo.Bedwars.Config.Config;
import me.ObsaZo.Bedwars.Events.SpectatorJoinEvent;
import me.ObsaZo.Bedwars.Events.SpectatorLeaveEvent;
import me.ObsaZo.Bedwars.Game.GameAPI;
import me.ObsaZo.Bedwars.Game.GameManager;
import me.ObsaZo.Bedwars.Game.PlayerBackup;
import me.ObsaZo.Bedwars.Game.Team;
import me.ObsaZo.Bedwars.Inventory.InventoryMenu;
import me.ObsaZo.Bedwars.Inventory.MenuItem;
import me.ObsaZo.Bedwars.Item.Item;
import me.ObsaZo.Bedwars.Language.Messages;
import me.ObsaZo.Bedwars.ObsaZo;
import me.ObsaZo.Bedwars.VIPHide.Hide;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class Spectator implements Listener {
	
	/**
	 * A player is a spectator exactly while they are a key here; the value is the game they watch.
	 */
	private static HashMap<Player, GameAPI> spectators;
	

	static {
		spectators = new HashMap<>();
		
		// The listener is registered once, when the class is first loaded, and only if the plugin
		// is running; otherwise none of the handlers below fire.
		if(ObsaZo.isPluginRunning()) {
			Bukkit.getPluginManager().registerEvents(new Spectator(), ObsaZo.getPlugin());
		}
	}
	
	
	public static void make(Player p, GameAPI game, Location loc) {
		make(p, game, loc, true);
	}

	public static void make(final Player p, GameAPI game, Location loc, boolean saveInventory) {
		SpectatorJoinEvent e = new SpectatorJoinEvent(p, game, loc);
		Bukkit.getPluginManager().callEvent(e);
		// A listener cancelling the join event stops everything: no backup, no hiding, no map
		// entry.
		if(e.isCancelled()) {
			return;
		}
		
		// With saveInventory false no new backup is taken; the player is cleared either way.
		if(saveInventory)
			PlayerBackup.save(p);
		PlayerBackup.clear(p);
		p.setGameMode(GameMode.ADVENTURE);
		// Hiding happens before the map entry is added, so the player is hidden from every online
		// player, other spectators included.
		for(Player on : Bukkit.getOnlinePlayers()) on.hidePlayer(p);
		for(Player s : spectators.keySet()) s.hidePlayer(p);
		spectators.put(p, game);
		p.teleport(loc);
		p.setAllowFlight(true);
		p.setFlying(true);
		
		spectatorItems(p);
		Messages.info(p, "spec.join");
		
		// Sets flight again 10 ticks after the teleport, half a second at the standard 20 ticks
		// per second.
		Bukkit.getScheduler().runTaskLater(ObsaZo.getPlugin(), new Runnable() {
			@Override
			public void run() {
				p.setAllowFlight(true);
				p.setFlying(true);
			}
		}, 10);
	}
	
	
	/**
	 * Null when the player is not a spectator.
	 */
	public static GameAPI getGame(Player p) {
		return spectators.get(p);
	}
	
	
	

	/**
	 * Slots 1, 4 and 7 get the achievements star (only when achievements are active), the teleport
	 * compass and the exit slime ball; onInteractPushAway recognises them by material, not by
	 * slot.
	 */
	private static void spectatorItems(Player p) {
		p.getInventory().setHeldItemSlot(0);

		
		
		if(Achievements.isActive()) {
			Item achievements = new Item(Material.NETHER_STAR);
			achievements.setName(ChatColor.GOLD + Messages.msg(p, "lobbyitems.achievements"));
			achievements.setLore(ChatColor.GRAY + Messages.msg(p, "lobbyitems.achievementsinfo"));
			p.getInventory().setItem(1, achievements.getItem());
		}
		
		
		Item tele = new Item(Material.COMPASS, 1);
		tele.setName(ChatColor.GRAY + Messages.msg(p, "lobbyitems.teleporter"));
		p.getInventory().setItem(4, tele.getItem());
		
		Item exit = new Item(Material.SLIME_BALL);
	    exit.setName(ChatColor.RED + Messages.msg(p, "lobbyitems.exit"));
	    exit.setLore(ChatColor.GRAY + Messages.msg(p, "lobbyitems.exitinfo"));
		p.getInventory().setItem(7, exit.getItem());

		p.updateInventory();
	}
	
	
	/**
	 * Does nothing for non-spectators. The map entry is removed inside the event constructor call,
	 * so the leave event still receives the watched game.
	 */
	public static void leave(Player p) {
		if(!is(p))
			return;
		
		for(Player on : Bukkit.getOnlinePlayers()) on.showPlayer(p);
		
		PlayerBackup.clear(p);
		PlayerBackup.restore(p);
		SpectatorLeaveEvent e = new SpectatorLeaveEvent(p, spectators.remove(p));
		Bukkit.getPluginManager().callEvent(e);
		
		if(BungeeCord.isConfigEnabled()) {
			// If the configured lobby name gives no server, the player is kicked with a message
			// instead of being sent.
			Server s = BungeeCord.getServer(Config.getConfig().getString("bungeecord.lobby"));
			if(s == null) {
				p.kickPlayer(Messages.msg(p, "game.nolobbyfound"));
			}
			else {
				BungeeCord.sendPlayer(p, s);
			}
		}
	}
	
	public static boolean is(Player p) {
		return spectators.containsKey(p);
	}
	
	
	/**
	 * Each head shows the target's nick when nicked and their team colour when the viewer's game
	 * uses teams, else white; g is null for a non-spectator viewer. Clicking a head teleports the
	 * viewer to that player.
	 */
	public static void openList(Player p, List<Player> list) {
		GameAPI g = getGame(p);
		InventoryMenu menu = new InventoryMenu(InventoryMenu.calculateRows(list.size()), ChatColor.GOLD + Messages.msg(p, "spec.teleport"));
		for(int i = 0; i < list.size(); i++) {
			final Player target = list.get(i);
			Item skull = new Item(Material.SKULL_ITEM, 1);
			skull.setData(3);
			skull.setSkullOwner(getName(target));
			
			ChatColor c = ChatColor.WHITE;
			if(g != null && g.useTeams) {
				Team t = g.getTeam(target);
				if(t != null)
					c = t.getColor();
			}
			skull.setName(c + getName(target));
			MenuItem item = new MenuItem(skull);
			item.click((call) -> {
				p.teleport(target, PlayerTeleportEvent.TeleportCause.PLUGIN);
			});
			
			menu.addItem(i, item);
		}
		menu.open(p);
	}
	
	private static String getName(Player p) {
		if(Hide.isNicked(p))
			return Hide.getNick(p);
		return p.getName();
	}
	
	/**
	 * Matches by equals on the game object, unlike onChat, which compares game names.
	 */
	public static List<Player> getSpectators(GameAPI game){
		List<Player> list = new ArrayList<>();
		for(Player p : spectators.keySet()) {
			if(game.equals(spectators.get(p)))
				list.add(p);
		}
		return list;
	}
	
	@EventHandler
	public void onInteractPushAway(PlayerInteractEvent event){
		Player p = event.getPlayer();
		// Spectators outside a game get every interaction cancelled; a right click then acts on
		// the held item: star opens achievements, compass lists the game's players, slime ball
		// leaves the game.
		if(is(p) && !GameManager.inGame(p)) {
		if(is(p)) {
		    event.setCancelled(true);
		    if(event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
		    	GameAPI game = getGame(p);
                    if(p.getInventory().getItemInHand().getType() == Material.NETHER_STAR) {
                    	Achievements.open(p);
                    }

		    	if(p.getInventory().getItemInHand().getType() == Material.COMPASS) {
			    	openList(p, game.getPlayers());
		    	}
		    	
		    	if(p.getInventory().getItemInHand().getType() == Material.SLIME_BALL) {
		    		game.leave(p);
		    	}
		    }
    	}
		}
		else {
			// Otherwise the click may be a block placement; clicks in air carry no block and are
			// ignored.
			if(event.getClickedBlock() == null)
				return;
			Location sLoc = event.getClickedBlock().getLocation();
		    BlockFace blockFace = event.getBlockFace();
		    // Moves to the centre of the block next to the clicked face, where a placed block
		    // would go: clicking (10, 64, 10) on its top face gives (10.5, 65.5, 10.5).
		    sLoc.add(blockFace.getModX() + 0.5, blockFace.getModY() + 0.5, blockFace.getModZ() + 0.5);

			// Move spectators standing within one block of the placement spot out of the way
			for(Player p2 : Bukkit.getOnlinePlayers()){
				if(is(p2)){
					GameAPI g = getGame(p2);
					if(g.isRunning()){
						Location loc = p2.getLocation();
						double z = loc.getZ();
						double y = loc.getY();
						double x = loc.getX();
						// The three checks keep only spectators of a running game strictly within
						// one block of that centre on each axis; a spectator at x 11.2, y 66, z 10
						// passes and is lifted to y 70.
						if(sLoc.getX() + 1 > x && x > sLoc.getX() - 1){
							
						}else continue;
						if(sLoc.getZ() + 1 > z && z > sLoc.getZ() - 1){
							
						}else continue;
						if(sLoc.getY() + 1 > y && y > sLoc.getY() - 1){
							
						}else continue;
						loc.setY(y + 4);
						p2.teleport(loc);
						p2.setAllowFlight(true);
						p2.setFlying(true);
						Messages.error(p2, "spec.dontblock");
						// Clears any earlier cancellation once a spectator has been moved, so the
						// placement can go ahead.
						event.setCancelled(false);
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onBlockBreak(BlockBreakEvent e) {
		if(is(e.getPlayer()))
			e.setCancelled(true);
	}
	
	@EventHandler
	public void onItemDrop(PlayerDropItemEvent e) {
		if(is(e.getPlayer()))
			e.setCancelled(true);
	}
	/**
	 * Spectators gain no experience: the change event is kept but its amount is zeroed.
	 */
	@EventHandler
	public void onXP(PlayerExpChangeEvent e) {
		Player p = e.getPlayer();
		if(is(p)) {
			e.setAmount(0);
		}
	}
	@EventHandler
	public void onItemPickUp(PlayerPickupItemEvent e) {
		if(is(e.getPlayer()))
			e.setCancelled(true);
	}
	
	@EventHandler
	public void onEntityInteract(PlayerInteractEntityEvent e) {
		if(is(e.getPlayer()))
			e.setCancelled(true);
	}
	
	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {
		if(e.getWhoClicked() instanceof Player) {
			if(is((Player)e.getWhoClicked()))
				e.setCancelled(true);
		}
	}
	
	/**
	 * Spectator chat in a running game goes, with a spectator prefix, only to spectators whose
	 * game has the same name; the sender matches its own game, so the event always ends cancelled.
	 */
	@EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
	public void onChat(AsyncPlayerChatEvent e) {
		if(is(e.getPlayer())) {
			GameAPI g = getGame(e.getPlayer());
			if(g.isRunning()) {
				for(Player p : spectators.keySet()) {
					if(g.getName().equals(getGame(p).getName()))
						p.sendMessage(ChatColor.GRAY + "[" + ChatColor.DARK_GRAY + Messages.msg(p, "spec.spectator") + ChatColor.GRAY + "] " + g.getName(e.getPlayer()) + ChatColor.GRAY + ": " + ChatColor.RESET + e.getMessage());
                    e.setCancelled(true);
				}
				e.getRecipients().clear();
				for(Player p : g.getMessagePlayers())
					e.getRecipients().add(p);
			}
		}
	}
	
	@EventHandler
	public void onFoodChange(FoodLevelChangeEvent e) {
		if(e.getEntity() instanceof Player) {
			if(is((Player)e.getEntity()))
				e.setCancelled(true);
		}
	}
	/**
	 * Mobs cannot pick a spectator as their target.
	 */
	@EventHandler
	public void onEntityTarget(EntityTargetEvent e) {
		if(e.getTarget() instanceof Player) {
			Player p = (Player)e.getTarget();
			if(is(p))
				e.setCancelled(true);
		}
	}
	
	/**
	 * At HIGHEST priority, cancels hits made by or on a spectator. A spectator hit by a projectile
	 * shot by a player in a game that is not restarting is also lifted 4 blocks and warned.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onEntityDamageByEntity(EntityDamageByEntityEvent e) {
		if(e.getDamager() instanceof Player) {
			Player p = (Player)e.getDamager();
			if(is(p)) {
				e.setCancelled(true);
			}
		}
		if(e.getEntity() instanceof Player) {
			Player p = (Player)e.getEntity();
			if(is(p)) {
				e.setCancelled(true);
				if(e.getDamager() instanceof Projectile) {
					Projectile projectile = (Projectile)e.getDamager();
					if(projectile.getShooter() instanceof Player) {
						Player shooter = (Player) projectile.getShooter();
						if(GameManager.inGame(shooter) && !GameManager.getGame(shooter).isRestarting()){
							Location loc = p.getLocation();
							loc.setY(loc.getY() + 4);
							p.teleport(loc);
							p.setAllowFlight(true);
							p.setFlying(true);
							Messages.error(p, "spec.dontblock");
						}
					}
				}
			}
		}
	}
	/**
	 * Covers all other damage to spectators, such as falls or fire.
	 */
	@EventHandler
	public void onEntityDamage(EntityDamageEvent e) {
		if(e.getEntity() instanceof Player) {
			Player p = (Player)e.getEntity();
			if(is(p)) {
				e.setCancelled(true);
			}
		}
	}
	
}
