/*
 * Blocks building, combat, item handling and other world changes for players of one game while
 * that game is in its lobby or restarting, and turns right-clicks with certain held items into
 * lobby actions. The constructor registers the instance with Bukkit, so creating it is enough to
 * make it active. Each handler first checks enabled(Player), which needs the game's state, its API
 * events flag and the player's membership. Most handlers only cancel the event; portal, void
 * damage and right-click handling also teleport the player or call the game, language, hide, music
 * party and achievement helpers.
 */
package me.ObsaZo.Bedwars.Game;

import java.util.ArrayList;
import java.util.Arrays;

import me.ObsaZo.Bedwars.Achievements.Achievements;
import me.ObsaZo.Bedwars.Language.Messages;
import me.ObsaZo.Bedwars.ObsaZo;
import me.ObsaZo.Bedwars.MusicParty.MusicParty;
import me.ObsaZo.Bedwars.VIPHide.Hide;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.inventory.ItemStack;

class GameLobbyListener implements Listener {
    /**
     * Game whose lobby this listener guards; every state check and lobby action goes through it,
     * so one instance serves one game.
     */
    private GameAPI g;

    public GameLobbyListener(GameAPI g) {
        this.g = g;

        // Each new instance adds another registered listener; every instance receives events for
        // all players, and the membership check in enabled(Player) keeps games apart.
        Bukkit.getPluginManager().registerEvents(this, ObsaZo.getPlugin());
    }

    /**
     * True only in the lobby or restarting state while API events are enabled; this check involves
     * no player.
     */
    private boolean enabled() {
        return (g.isLobby() || g.isRestarting()) && g.hasAPIEventsEnabled();
    }

    /**
     * Adding the membership test lets events of players in other games, or in no game, pass
     * through untouched.
     */
    private boolean enabled(Player p) {
        return enabled() && g.containsPlayer(p);
    }

    @EventHandler
    public void onPlace(BlockPlaceEvent e) {
        if (enabled(e.getPlayer()))
            e.setCancelled(true);
    }

    @EventHandler
    public void onBreak(BlockBreakEvent e) {
        if (enabled(e.getPlayer()))
            e.setCancelled(true);
    }

    @EventHandler
    public void onBucketEmpty(PlayerBucketEmptyEvent e) {
        if (enabled(e.getPlayer()))
            e.setCancelled(true);
    }

    @EventHandler
    public void onBucketFill(PlayerBucketFillEvent e) {
        if (enabled(e.getPlayer()))
            e.setCancelled(true);
    }

    @EventHandler
    public void onHangingBreak(HangingBreakByEntityEvent e) {
        // Only player removers are checked; hangings broken by any other entity are left alone.
        if (e.getRemover() instanceof Player && enabled((Player) e.getRemover()))
            e.setCancelled(true);
    }

    @EventHandler
    public void onArmorStand(PlayerArmorStandManipulateEvent e) {
        if (enabled(e.getPlayer()))
            e.setCancelled(true);
    }

    @EventHandler
    public void onInteractAtEntity(PlayerInteractAtEntityEvent e) {
        if (enabled(e.getPlayer()))
            e.setCancelled(true);
    }

    @EventHandler
    public void onInteractEntity(PlayerInteractEntityEvent e) {
        if (enabled(e.getPlayer()))
            e.setCancelled(true);
    }

    @EventHandler
    public void onPortal(PlayerPortalEvent e) {
        // The portal trip is cancelled and the player is sent to the game's lobby location
        // instead.
        if (enabled(e.getPlayer())) {
            e.setCancelled(true);
            e.setTo(g.getLobbyLocation());
            e.getPlayer().teleport(g.getLobbyLocation());
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        if (!enabled(e.getPlayer()))
            return;

        // For a lobby player every right-click is cancelled, so held lobby items never get their
        // normal use; the held item's material then picks the action, and materials not listed do
        // nothing.
        if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
            e.setCancelled(true);
            ItemStack i = e.getPlayer().getItemInHand();

            if (i == null)
                return;

            switch (i.getType()) {
                case PAPER:
                    // Moves the player to the language after the current one, then refreshes that
                    // player's hologram so it shows the new language.
                    Messages.setLanguage(e.getPlayer(), Messages.getNext(Messages.getPlayerLanguage(e.getPlayer())).getKey());
                    g.updateHologram(e.getPlayer());
                    break;

                case SKULL_ITEM:
                    g.lobbyScoreboard(null);
                    g.openTeamSelector(e.getPlayer());
                    break;

                case DIAMOND:
                    // Start only runs when the game reports it is startable; otherwise the player
                    // gets the notstartable error and nothing changes.
                    if (!g.isStartable()) {
                        Messages.error(e.getPlayer(), "game.notstartable");
                        break;
                    }

                    g.start();
                    break;

                case SLIME_BALL:
                    g.leave(e.getPlayer());
                    break;

                case NAME_TAG:
                    Hide.toggle(e.getPlayer());
                    // Toggles hide, then after 20 ticks (one second at the normal 20 ticks per
                    // second) redraws the scoreboard and, if the player has a team, sets the tab
                    // list name to the team color followed by the nick or the real name.
                    Bukkit.getScheduler().runTaskLater(ObsaZo.getPlugin(), new Runnable() {
                        public void run() {
                            g.lobbyScoreboard(null);
                            if (g.getTeam(e.getPlayer()) != null)
                                e.getPlayer().setPlayerListName(g.getTeam(e.getPlayer())
                                    .getColor() + (Hide.isNicked(e.getPlayer()) ? Hide.getNick(e.getPlayer()) : e.getPlayer().getName()));
                        }
                    }, 20);
                    break;

                case RECORD_4:
                    MusicParty.join(e.getPlayer());
                    // Lobby items are handed out again after both joining and leaving the music
                    // party, so the player's items match the new state.
                    g.lobbyItems(e.getPlayer());
                    break;

                case GREEN_RECORD:
                    MusicParty.leave(e.getPlayer());
                    g.lobbyItems(e.getPlayer());
                    break;

                case NETHER_STAR:
                    Achievements.open(e.getPlayer());
                    break;
            }
        } else if (e.getAction() == Action.PHYSICAL) {
            // Physical actions on a block whose numeric type id is in this fixed list are denied
            // both as block use and as the whole event; other block ids are left alone.
            ArrayList<Integer> blocks = new ArrayList<>(Arrays.asList( 295, 361, 362, 435, 141, 142, 60 ));

            if (blocks.contains(e.getClickedBlock().getTypeId())) {
                e.setUseInteractedBlock(Event.Result.DENY);
                e.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        // Every inventory click by a lobby player is cancelled, so lobby items cannot be moved or
        // taken.
        if (e.getWhoClicked() instanceof Player && enabled((Player) e.getWhoClicked()))
            e.setCancelled(true);
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent e) {
        if (enabled(e.getPlayer()))
            e.setCancelled(true);
    }

    @EventHandler
    public void onPickup(PlayerPickupItemEvent e) {
        if (enabled(e.getPlayer()))
            e.setCancelled(true);
    }

    @EventHandler
    public void onShoot(ProjectileLaunchEvent e) {
        // Only launches by a lobby player are cancelled; projectiles with no shooter or a shooter
        // that is not a player pass.
        if (e.getEntity().getShooter() != null && e.getEntity().getShooter() instanceof Player && enabled((Player) e.getEntity().getShooter()))
            e.setCancelled(true);
    }

    @EventHandler
    public void onDamage(EntityDamageEvent e) {
        // Lobby players take no damage of any cause; falling into the void also returns them to
        // the lobby location.
        if (e.getEntity() instanceof Player && enabled((Player) e.getEntity())) {
            e.setCancelled(true);

            if (e.getCause() == EntityDamageEvent.DamageCause.VOID)
                e.getEntity().teleport(g.getLobbyLocation());
        }
    }

    @EventHandler
    public void onDamageByEntity(EntityDamageByEntityEvent e) {
        // Covers damage dealt by lobby players, while onDamage covers damage they take.
        if (e.getDamager() instanceof Player && enabled((Player) e.getDamager()))
            e.setCancelled(true);
    }

    @EventHandler
    public void onTarget(EntityTargetEvent e) {
        // Mobs cannot pick a lobby player as a target.
        if (e.getTarget() instanceof Player && enabled((Player) e.getTarget()))
            e.setCancelled(true);
    }

    @EventHandler
    public void onChange(FoodLevelChangeEvent e) {
        // Keeps a lobby player's food level from changing.
        if (e.getEntity() instanceof Player && enabled((Player) e.getEntity()))
            e.setCancelled(true);
    }
}
