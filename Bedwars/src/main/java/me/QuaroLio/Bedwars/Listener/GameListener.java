/*
 * Enforces Bedwars rules on Bukkit events for players whom GameManager reports as in a game. Most
 * handlers return early unless that game is running. Blocks that players place are recorded on the
 * Game through addPlacedBlock, and that record later decides which blocks can be broken by hand or
 * destroyed by explosions. Bed breaks are turned into rewards and announcements, and deaths,
 * respawns and player damage are passed to the game object. Right-clicked items act as
 * consumables. The static teleporting list is shared by all sulphur countdowns, so each player has
 * at most one running at a time.
 */
package me.QuaroLio.Bedwars.Listener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import me.QuaroLio.Bedwars.Game;
import me.QuaroLio.Bedwars.Shop.GravityGrenade;
import me.QuaroLio.Bedwars.Shop.ItemShop;
import me.ObsaZo.Bedwars.Achievements.Achievements;
import me.ObsaZo.Bedwars.Config.Config;
import me.ObsaZo.Bedwars.Displays.Title;
import me.ObsaZo.Bedwars.Game.GameAPI;
import me.ObsaZo.Bedwars.Game.GameManager;
import me.ObsaZo.Bedwars.Game.PlayerBackup;
import me.ObsaZo.Bedwars.Game.Team;
import me.ObsaZo.Bedwars.Item.Item;
import me.ObsaZo.Bedwars.Language.Messages;
import me.ObsaZo.Bedwars.Logger.ExceptionLogger;
import me.ObsaZo.Bedwars.Mapreset.ResetManager;
import me.ObsaZo.Bedwars.ObsaZo;
import me.ObsaZo.Bedwars.Points.PointsManager;
import me.ObsaZo.Bedwars.Sounds.Sounds;
import me.ObsaZo.Bedwars.Spectator.Spectator;
import me.ObsaZo.Bedwars.Statistics.Statistics;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.Villager;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.Bed;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class GameListener implements Listener{
    /**
     * Players with an active sulphur countdown. A player is added when the countdown starts and
     * removed when it is cancelled or completes. The field is static, so every listener instance
     * sees the same list.
     */
    private static ArrayList<Player> teleporting = new ArrayList();
    /**
     * Numeric block type ids compared with getTypeId in onJump. A physical interaction with a
     * block of any of these ids is cancelled.
     */
    private int[] crops = {295, 361, 362, 435, 141, 142, 60};
    /**
     * Type ids checked by isBreakable. In a running game these blocks can be broken anywhere
     * without being recorded as placed, and onPlace lets a player place a block over them.
     */
    private int[] breakable = {30, 31, 32, 37, 38, 78, 39, 40, 175};
    // Extracts the NMS version suffix from the server package name, or "" if it does not look like one
    private static String getServerVersion() {
        // Accepts an optional "v", a digit, a separator, a digit, another separator and then any
        // run of digits or R.
        Pattern pattern = Pattern.compile("(v|)[0-9][_.][0-9][_.][R0-9]*"); 
        String ver = Bukkit.getServer().getClass().getPackage().getName();
        // Keeps only the text after the last dot, which is the final segment of the server package
        // name.
        ver = ver.substring(ver.lastIndexOf('.') + 1);
        if (!pattern.matcher(ver).matches()) {
            ver = ""; 
        }
        return ver;
    }
    
    // Sends a PERFORM_RESPAWN client command through reflection so the player skips the death screen
    private static void makeAutoRespawn(final Player p){
        // Runs 10 server ticks later rather than inside the death event handler that calls it.
        new BukkitRunnable() {
            @Override
            public void run() {
                try {
                    Object nmsPlayer = p.getClass()
                        .getMethod("getHandle").invoke(p);
                    // The packet class and its enum are looked up in the same package as the
                    // player's handle class, so the lookup follows whichever server package is
                    // loaded. The no-argument instance is replaced in the loop by one built with
                    // the matching constant.
                    Object packet = Class.forName(nmsPlayer.getClass().getPackage().getName() + ".PacketPlayInClientCommand").newInstance();
                    Class<?> enumClass = Class.forName(nmsPlayer.getClass().getPackage().getName() + ".PacketPlayInClientCommand$EnumClientCommand");
                    for(Object ob : enumClass.getEnumConstants()){
                        if(ob.toString().equals("PERFORM_RESPAWN")){
                            packet = packet.getClass().getConstructor(enumClass).newInstance(ob);
                        }
                    } 
                    // The packet is given to the connection's method "a", found by the packet's
                    // exact class. Any lookup or invocation failure is caught below and logged
                    // rather than thrown.
                    Object con = nmsPlayer.getClass().getField("playerConnection").get(nmsPlayer);
                    con.getClass().getMethod("a", packet.getClass()).invoke(con, packet);
                } catch(Exception e){
                    ExceptionLogger.log(e);
                }
            }
        }.runTaskLater(ObsaZo.getPlugin(), 10);
    }
    
    @EventHandler
    public void onJump(PlayerInteractEvent e){
        Player p = e.getPlayer();
        if(e.getClickedBlock() == null) return;
        if(e.getAction() != Action.PHYSICAL) return;
        if(!GameManager.inGame(p)) return;
        int id = e.getClickedBlock().getTypeId();
        for(int i : crops)
            if(id == i){
                e.setUseInteractedBlock(Event.Result.DENY);
                e.setCancelled(true);
                break;
            }
    }
    
    @EventHandler
    public void onBreak(BlockBreakEvent e){
        Player p = e.getPlayer();
        if(!GameManager.inGame(p)) return;
        if(!GameManager.getGame(p).isRunning()) return;
        Material m = e.getBlock().getType();
        Game game = (Game) GameManager.getGame(p);
        if(m == Material.BED_BLOCK){
            Location loc = e.getBlock().getLocation();
            // Built once before the loop: the team colour prefix plus the display name with its
            // colours stripped. It is reused in every message.
            String breakerName = game.getTeamColor(p) + ChatColor.stripColor(p.getDisplayName());
            // Breaking your own team's bed is refused with an error, and there is no reward.
            if(game.isTeamBed(loc, game.getTeam(p))){
                e.setCancelled(true);
                Messages.error(p, "ownbed");
                return;
            } 
            // Only the first team whose bed matches is handled, because of the break. If no team's
            // bed matches, the event stays uncancelled and the bed breaks in the vanilla way.
            for(Team t : game.getTeams())
                if(game.isTeamBed(loc, t)){
                    Statistics.addValue("Beds", p);
                    PointsManager.give(p, Config.getConfig().getInt("reward.bedbreak"), "Break bed reward");
                    Block foot = e.getBlock();
                    Block head = null;
                    // The block data shows which half was hit. Afterwards head and foot hold
                    // those halves, whichever one the player struck.
                    Bed bed = (Bed) e.getBlock().getState().getData();
                    if(bed.isHeadOfBed()){
                        head = foot;
                        foot = getBedNeighbor(head);
                    } else{
                        head = getBedNeighbor(foot);
                    }
                    head.getDrops().clear();
                    // Both halves are set to air directly and the event is cancelled, so no
                    // vanilla break or bed item follows. Both are logged first for the reset.
                    ResetManager.customBlockLog(game, head);
                    ResetManager.customBlockLog(game, foot);
                    head.setType(Material.AIR);
                    foot.getDrops().clear();
                    foot.setType(Material.AIR);
                    e.setCancelled(true);
                    for(Player u : game.getPlayers()){
                        // Title and chat text are localised for each receiver through
                        // Messages.msg(u, ...). The team name is resolved from the key "t_" plus
                        // the team name.
                        Title.sendTitle(u, "", ChatColor.GRAY + Messages.msg(u, "breakbed", breakerName, t.getColor() + Messages.msg(u, "t_" + t.getName())), 2);
                        Messages.info(u, "breakbed", breakerName, t.getColor() + Messages.msg(u, "t_" + t.getName()));
                        Sounds.sendSound(u, "ENTITY_ENDERDRAGON_GROWL");
                    }
                    break;
                }
        } else if(m == Material.ENDER_CHEST){
            // The block is replaced by air and an ender chest item is dropped instead. Its name is
            // localised for the breaker, not for whoever picks it up.
            e.setCancelled(true);
            e.getBlock().setType(Material.AIR);
            Item enderchest = new Item(Material.ENDER_CHEST, 1);
            enderchest.setName(Messages.msg(p, "teamchest"));
            e.getBlock().getWorld().dropItemNaturally(e.getBlock().getLocation(), enderchest.getItem());
        } else if(m == Material.TRIPWIRE){
            // Tripwire gives back a STRING item named "Trap" rather than its vanilla drop.
            e.setCancelled(true);
            e.getBlock().setType(Material.AIR);
            Item trap = new Item(Material.STRING, 1);
            trap.setName("Trap");
            e.getBlock().getWorld().dropItemNaturally(e.getBlock().getLocation(), trap.getItem());
        } else if(m == Material.GLOWSTONE){
            e.setCancelled(true);
            e.getBlock().setType(Material.AIR);
            e.getBlock().getWorld().dropItemNaturally(e.getBlock().getLocation(), new ItemStack(Material.GLOWSTONE));
        } else if(isBreakable(e.getBlock().getTypeId())){
            // The block is set to air and then the event is cancelled, so it disappears without a
            // vanilla drop.
            e.getBlock().getDrops().clear();
            e.getBlock().setType(Material.AIR);
            e.setCancelled(true);
        } else if(game.getRegion() != null && !game.getRegion().contains(e.getBlock().getLocation())){
            e.setCancelled(true);
        } else if(game.isPlacedBlock(e.getBlock().getLocation())){
            // Explicitly uncancels. This handler runs at normal priority, so it overrides a
            // cancellation set by a lower-priority listener.
            e.setCancelled(false);
        } else{
            e.setCancelled(true);
        }
    }
    
    private boolean isBreakable(int id){
        // Linear search over breakable. Returns false for any id not in the list, including 0.
        for(int i : breakable)
            if(id == i)
                return true;
        return false;
    }
    
    private boolean onSpawnPoint(Location loc, GameAPI g){
        // True when loc is in the same block as a team spawn or the block directly above it. This
        // stops players from building where someone spawns.
        for(Team t : g.getTeams())
            if(isSame(t.getSpawn(), loc) || isSame(t.getSpawn().add(0, 1, 0), loc))
                return true;
        return false;
    }
    
    private boolean isSame(Location l1, Location l2){
        // Compares block coordinates only and ignores the world. For example, (10.2, 64, 3.9) and
        // (10.8, 64.5, 3.1) both floor to block 10, 64, 3 and count as the same.
        return l1.getBlockX() == l2.getBlockX() && l1.getBlockY() == l2.getBlockY() && l1.getBlockZ() == l2.getBlockZ();
    }
    
    private Block getBedNeighbor(Block b){
        // Tries east, west and south, then returns north without checking it, so the result is
        // never null.
        if(isBed(b.getRelative(BlockFace.EAST))) return b.getRelative(BlockFace.EAST);
        else if(isBed(b.getRelative(BlockFace.WEST))) return b.getRelative(BlockFace.WEST);
        else if(isBed(b.getRelative(BlockFace.SOUTH))) return b.getRelative(BlockFace.SOUTH);
        else return b.getRelative(BlockFace.NORTH);
    }
    
    private boolean isBed(Block b){
        if(b == null) return false;
        // Accepts both the item material and the placed block material.
        return b.getType() == Material.BED || b.getType() == Material.BED_BLOCK;
    }
    
    @EventHandler
    public void onBedEnter(PlayerBedEnterEvent e){
        // Sleeping is refused for any player in a game, whether or not the game is running.
        if(GameManager.inGame(e.getPlayer())) e.setCancelled(true);
    }
    
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlace(BlockPlaceEvent e){
        Player p = e.getPlayer();
        if(!GameManager.inGame(p)) return;
        GameAPI g = GameManager.getGame(p);
        if(!g.isRunning()) return;
        if(e.getBlock().getType() == Material.BED_BLOCK){
            e.setCancelled(true);
        } else if(e.getBlockReplacedState().getType() != Material.AIR && !isBreakable(e.getBlockReplacedState().getTypeId())){
            Messages.error(p, "noreplace");
            e.setCancelled(true);
        } else if(onSpawnPoint(e.getBlock().getLocation(), g)){
            e.setCancelled(true);
        } else if(g.getRegion() != null && !g.getRegion().contains(e.getBlock().getLocation())){
            e.setCancelled(true);
        } else{
            ((Game) g).addPlacedBlock(e.getBlock().getLocation());
        }
    }
    
    @EventHandler
    public void onExplode(EntityExplodeEvent e){
        // This is the live list of blocks the explosion will destroy, so removing an entry spares
        // that block.
        List<Block> destroyed = e.blockList();
        // An explicit Iterator is used so that entries can be removed safely while iterating.
        for(Iterator<Block> it = destroyed.iterator(); it.hasNext(); ){
            Block block = it.next();
            Game g = (Game) GameManager.getGame(block.getLocation());
            // Blocks that belong to no game are left in the list, so they explode normally.
            if(g == null) continue;
            // Inside a game only player-placed blocks are destroyed; the map's own blocks survive.
            if(!g.isPlacedBlock(block.getLocation())){
                it.remove();
            }
        }
    }
    
    @EventHandler
    public void onCraft(CraftItemEvent e){
        Player p = (Player) e.getWhoClicked();
        if(!GameManager.inGame(p)) return;
        if(!GameManager.getGame(p).isRunning()) return;
        // The game named "CubeControl", matched without regard to case, keeps vanilla crafting.
        // Every other running game cancels it.
        if(GameManager.getGame(p).getName().equalsIgnoreCase("CubeControl")) return;
        e.setCancelled(true);
    }
    
    @EventHandler
    public void onPickup(PlayerPickupItemEvent e){
        Player p = e.getPlayer();
        if(!GameManager.inGame(p)) return;
        if(!GameManager.getGame(p).isRunning()) return;
        if(e.getItem().getItemStack().getType() == Material.BED){
            // The bed item entity is removed from the world as well, so it cannot be picked up on
            // a later attempt.
            e.getItem().remove();
            e.setCancelled(true);
        }
    }
    
    @EventHandler
    public void onMerchantOpen(PlayerInteractEntityEvent e){
        try{
            if(!e.getRightClicked().getType().equals(EntityType.VILLAGER)) return;
            // Requires the "villager-shop" config flag. Without it, villagers behave in the
            // vanilla way.
            if(!Config.getConfig().getBoolean("villager-shop")) return;
            Player p = e.getPlayer();
            if(!GameManager.inGame(p)) return;
            if(!GameManager.getGame(p).isRunning()) return;
            if(GameManager.getGame(p).getName().equalsIgnoreCase("CubeControl")) return;
            ItemShop.open(p);
            // Cancelled after opening the ItemShop, so the vanilla trade screen does not appear on
            // top of it.
            e.setCancelled(true);
        } catch(Exception ex){
            ExceptionLogger.log(ex);
        }
    }
    
    @EventHandler
    public void onEntityDamage(EntityDamageEvent e){
        if(e.getEntity() instanceof Villager){
            // Any villager standing in a game's area is immune to all damage, whether or not the
            // game is running.
            if(GameManager.getGame(e.getEntity().getLocation()) != null){
                e.setCancelled(true);
            }
        } else if(e.getEntity() instanceof Player){
            Player p = (Player) e.getEntity();
            if(!GameManager.inGame(p)) return;
            GameAPI g = GameManager.getGame(p);
            if(!g.isRunning()) return;
            // Void damage is raised to Integer.MAX_VALUE, so a player who falls out is killed by
            // the first void hit.
            if(e.getCause() == EntityDamageEvent.DamageCause.VOID) e.setDamage(Integer.MAX_VALUE);
        }
    }
    
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDie(PlayerDeathEvent e){
        Player p = e.getEntity();
        if(!GameManager.inGame(p)) return;
        GameAPI g = GameManager.getGame(p);
        if(!g.isRunning()) return;
        e.setKeepInventory(true);
        e.setDroppedExp(0);
        e.setDeathMessage("");
        g.death(p);
        makeAutoRespawn(p);
    }
    
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onRespawn(PlayerRespawnEvent e){
        final Player p = e.getPlayer();
        // A player made a spectator by a final kill respawns where the spectator was placed
        if(Spectator.is(p)) e.setRespawnLocation(p.getLocation());
        if(!GameManager.inGame(p)) return;
        final GameAPI g = GameManager.getGame(p);
        if(!g.isRunning()) return;
        // The player backup is cleared and survival mode is restored before the player reappears
        // at the team spawn.
        PlayerBackup.clear(p);
        p.setGameMode(GameMode.SURVIVAL);
        e.setRespawnLocation(g.getTeam(p).getSpawn());
        // The player is also teleported again to the team spawn 10 ticks after respawning, with
        // cause PLUGIN. The variables are final because the anonymous Runnable captures them.
        Bukkit.getScheduler().runTaskLater(ObsaZo.getPlugin(), new Runnable(){
            @Override
            public void run(){
                p.teleport(g.getTeam(p).getSpawn(), PlayerTeleportEvent.TeleportCause.PLUGIN);
            }
        }, 10);
    }
   
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDamage(EntityDamageByEntityEvent e){
        if(e.getEntity() instanceof Player && e.getDamager() instanceof Player){
            Player p = (Player) e.getEntity();
            Player k = (Player) e.getDamager();
            if(!GameManager.inGame(p) || !GameManager.inGame(k)) return;
            if(!GameManager.getGame(p).isRunning()) return;
            // Each player's team is looked up through that player's own game.
            if(GameManager.getGame(p).getTeam(p).equals(GameManager.getGame(k).getTeam(k))){
                e.setCancelled(true);
            } else{
                GameManager.getGame(p).setDamage(p, k, e.getCause());
            }
        } else if(e.getEntity() instanceof Player && e.getDamager() instanceof Projectile){
            Player p = (Player) e.getEntity();
            Projectile proj = (Projectile) e.getDamager();
            if(proj.getShooter() instanceof Player){
                Player k = (Player) proj.getShooter();
                if(!GameManager.inGame(p) || !GameManager.inGame(k)) return;
                if(!GameManager.getGame(p).isRunning()) return;
                if(GameManager.getGame(p).getTeam(p) == GameManager.getGame(k).getTeam(k)){
                    e.setCancelled(true);
                } else{
                    GameManager.getGame(p).setDamage(p, k, EntityDamageEvent.DamageCause.PROJECTILE);
                }
            }
        }
    }

    @EventHandler
    public void onMove(PlayerMoveEvent e){
        Player p = e.getPlayer();
        if(!GameManager.inGame(p)) return;
        GameAPI g = GameManager.getGame(p);
        if(!g.isRunning()) return;
        // Point the compass at the nearest player of another team
        Player nearest = null;
	for(Player t : g.getPlayers()){
            // Teammates, including p, are skipped because their team equals p's.
            if(!g.getTeam(p).equals(g.getTeam(t))){
                if(nearest != null){
                    // Keeps the closer of the current pick and t. For example, with enemies 30 and
                    // 12 blocks away, nearest ends as the one at 12, whatever the order of the list.
                    if(nearest.getLocation().distance(p.getLocation()) > t.getLocation().distance(p.getLocation()))
                	nearest = t;
                } else{
                    nearest = t;
                }
            }
	}
    	if(nearest != null) p.setCompassTarget(nearest.getLocation());
    }
    
    @EventHandler
    public void onInteract(PlayerInteractEvent e){
        Player p = e.getPlayer();
        if(!GameManager.inGame(p)) return;
        final GameAPI g = GameManager.getGame(p);
        if(!g.isRunning()) return;
        if(e.getAction() == Action.RIGHT_CLICK_BLOCK && e.getClickedBlock().getType() == Material.ENDER_CHEST){
            try{
            	// Opens the team's shared inventory from Game.getTeamChest instead of the player's
            	// own ender chest. A NullPointerException is logged, and the event is cancelled
            	// either way.
            	p.openInventory(((Game) g).getTeamChest(g.getTeam(p)));
                    Sounds.sendSound(p, "BLOCK_CHEST_OPEN");
            } catch (NullPointerException ex){
                ExceptionLogger.log(ex);
            }
            e.setCancelled(true);
        } else if(e.getAction() == Action.RIGHT_CLICK_BLOCK && e.getClickedBlock().getType() == Material.TNT){
            // Right-clicking TNT is refused outside the game region; inside the region it is left
            // alone.
            if(g.getRegion() != null && !g.getRegion().contains(e.getClickedBlock().getLocation())){
                e.setCancelled(true);
            }
        } else if(e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK){
            if(p.getItemInHand().getType() == Material.FIREBALL){
                // One item is used per click. A stack of 1 is replaced by air; otherwise the
                // amount is decreased and set back, so 3 becomes 2.
                if(p.getItemInHand().getAmount() == 1)
                        p.setItemInHand(new ItemStack(Material.AIR));
                else{
                        ItemStack n = p.getItemInHand();
                        n.setAmount(p.getItemInHand().getAmount()-1);
                        p.setItemInHand(n);
                }
                Achievements.giveAchievement(p, 10);
                // The snowball is given a velocity of twice the look direction, which is a unit
                // vector. Its UUID is added to GravityGrenade.explosiveIds so that class can tell
                // it apart from ordinary snowballs.
                Snowball ball = p.launchProjectile(Snowball.class);
                ball.setBounce(false);
                ball.setFireTicks(0);
                UUID id = ball.getUniqueId();
                Vector newVelocity = p.getLocation().getDirection().multiply(2);
                GravityGrenade.explosiveIds.add(id);
                ball.setVelocity(newVelocity);
            } else if(p.getItemInHand().getType() == Material.BLAZE_ROD){
                // Builds a platform of stained glass in the team colour below the player
                World w = p.getWorld();
                // The team's wool colour, cast to a byte, becomes the data value of every block
                // placed below.
                byte color = (byte) g.getTeam(p).getWoolColor();
                // Thirteen positions at the level below the feet: the 3x3 square plus one block
                // two steps out along each axis. setBlock fills only positions that are air.
                setBlock(g, w.getBlockAt(p.getLocation().add(0,-1,0)), 95, color);
                setBlock(g, w.getBlockAt(p.getLocation().add(1,-1,0)), 95, color);
                setBlock(g, w.getBlockAt(p.getLocation().add(0,-1,-1)), 95, color);
                setBlock(g, w.getBlockAt(p.getLocation().add(0,-1,1)), 95, color);
                setBlock(g, w.getBlockAt(p.getLocation().add(-1,-1,0)), 95, color);
                setBlock(g, w.getBlockAt(p.getLocation().add(1,-1,1)), 95, color);
                setBlock(g, w.getBlockAt(p.getLocation().add(-1,-1,1)), 95, color);
                setBlock(g, w.getBlockAt(p.getLocation().add(1,-1,-1)), 95, color);
                setBlock(g, w.getBlockAt(p.getLocation().add(-1,-1,-1)), 95, color);
                setBlock(g, w.getBlockAt(p.getLocation().add(-2,-1,0)), 95, color);
                setBlock(g, w.getBlockAt(p.getLocation().add(2,-1,0)), 95, color);
                setBlock(g, w.getBlockAt(p.getLocation().add(0,-1,2)), 95, color);
                setBlock(g, w.getBlockAt(p.getLocation().add(0,-1,-2)), 95, color);
                ItemStack i = p.getItemInHand();
                if(i.getAmount() == 1)
                    p.setItemInHand(new ItemStack(Material.AIR));
                else{
                    i.setAmount(i.getAmount()-1);
                    p.setItemInHand(i);
                }
            } else if(p.getItemInHand().getType() == Material.SULPHUR){
                // Teleports the player home after standing still for five seconds
                if(teleporting.contains(p)) return;
                teleporting.add(p);
                new BukkitRunnable(){
                    // The task first runs after 20 ticks and then every 20 ticks. lvl is shown as
                    // the XP level and counts 5 down to 0. The start block is stored in x, y and
                    // z.
                    int lvl = 5;
                    int x = p.getLocation().getBlockX();
                    int y = p.getLocation().getBlockY();
                    int z = p.getLocation().getBlockZ();
                    @Override
                    public void run(){
                        // Moving to another block, or holding anything other than sulphur, clears
                        // the level, releases the guard and stops the task.
                        if(x != p.getLocation().getBlockX() || y != p.getLocation().getBlockY() ||
                                z != p.getLocation().getBlockZ() || p.getItemInHand().getType() != Material.SULPHUR){
                            p.setLevel(0);
                            teleporting.remove(p);
                            cancel();
                            return;
                        }
                        Sounds.sendSound(p, "BLOCK_NOTE_PLING");
                        lvl--;
                        p.setLevel(lvl);
                        // After the fifth run, the player is moved to the team spawn and one
                        // sulphur is taken from the held stack. Then the level is reset and the
                        // guard released.
                        if(lvl == 0){
                            p.teleport(g.getTeam(p).getSpawn());
                            ItemStack i = p.getItemInHand();
                            if(i.getAmount() == 1)
                                p.setItemInHand(new ItemStack(Material.AIR));
                            else{
                                i.setAmount(i.getAmount()-1);
                                p.setItemInHand(i);
                            }
                            p.setLevel(0);
                            teleporting.remove(p);
                            cancel();
                        }
                    }
                }.runTaskTimer(ObsaZo.getPlugin(), 20, 20);
            } else if(p.getItemInHand().getType() == Material.LEATHER){
                Item helmet = new Item(Material.LEATHER_HELMET);
                Item leggings = new Item(Material.LEATHER_LEGGINGS);
                Item boots = new Item(Material.LEATHER_BOOTS);
                Color color = GameManager.getGame(p).getTeam(p).getLeatherColor();
                helmet.setLeatherColor(color);
                leggings.setLeatherColor(color);
                boots.setLeatherColor(color);
                helmet.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
                helmet.addEnchantment(Enchantment.DURABILITY, 1);
                leggings.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
                leggings.addEnchantment(Enchantment.DURABILITY, 1);
                boots.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
                boots.addEnchantment(Enchantment.DURABILITY, 1);
                p.getInventory().setHelmet(helmet.getItem());
                p.getInventory().setLeggings(leggings.getItem());
                p.getInventory().setBoots(boots.getItem());
                // Sends the changed armour to the client.
                p.updateInventory();
                ItemStack i = p.getItemInHand();
                if(i.getAmount() == 1){
                    p.setItemInHand(new ItemStack(Material.AIR));
                } else{
                    i.setAmount(i.getAmount()-1);
                    p.setItemInHand(i);
                }
            }
        }
    }
    
    @SuppressWarnings("deprecation")
    private void setBlock(GameAPI g, Block b, int id, byte data){
        if(b.getType() != Material.AIR) return;
        ResetManager.customBlockLog(g, b);
        b.setTypeIdAndData(id, data, false);
    }
    
}
