/*
 * Builds a leaderboard wall of twenty blocks in four rows of five, starting one block from loc and
 * running along direction. Player heads for places 1 to 5 sit on top, signs for places 1 to 5 and
 * then 6 to 10 below them, and heads for places 6 to 10 at the bottom. The ranking is fetched from
 * Statistics.getSorted() each time update runs. When a main command exists, load registers the
 * "top" subcommand, and it always rebuilds every display stored under top.<id> in the data config
 * into top10s; save and remove write that config, so load must have run first.
 */
package me.ObsaZo.Bedwars.Top10;

import java.util.ArrayList;
import java.util.UUID;

import me.ObsaZo.Bedwars.Config.Config;
import me.ObsaZo.Bedwars.Config.SimpleConfig;
import me.ObsaZo.Bedwars.Logger.ExceptionLogger;
import me.ObsaZo.Bedwars.Logger.MessageLogger;
import me.ObsaZo.Bedwars.ObsaZo;
import me.ObsaZo.Bedwars.Points.PointsManager;
import me.ObsaZo.Bedwars.Statistics.Statistics;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;
import org.bukkit.util.Vector;

public class Top10 {

    /**
     * Displays known by id; load fills it and remove takes an entry out, while the constructor and
     * save add none.
     */
    public static ArrayList<Top10> top10s = new ArrayList<>();
    private static SimpleConfig cfg;
    private Location loc;
    private BlockFace direction;
    private ArrayList<UUID> sorted;
    private String id;

    /**
     * Only the four horizontal faces are accepted; construction calls update, so the blocks are
     * placed at once and the sorted argument is replaced by Statistics.getSorted(). The id stays
     * null until setID or save.
     */
    public Top10(Location loc, BlockFace direction, ArrayList<UUID> sorted) {
        if (loc == null || direction == null)
            throw new NullPointerException("Location or Direction can't be null");
        if (direction == BlockFace.NORTH || direction == BlockFace.EAST || direction == BlockFace.SOUTH || direction == BlockFace.WEST) {
            this.loc = loc;
            this.direction = direction;
            this.sorted = sorted;
            this.update();
        } else
            throw new IllegalArgumentException("Direction must be NORTH, EAST, SOUTH or WEST");
    }

    /**
     * Matches ids ignoring case; null when none matches.
     */
    public static Top10 getTop10(String id) {
        for (Top10 t : top10s) {
            if (t.getID().equalsIgnoreCase(id))
                return t;
        }
        return null;
    }

    public static void load() {
        if (ObsaZo.getMainCommand() == null) {
            MessageLogger.log("No main command set, could not initialize Top10 command", true);
        } else
            ObsaZo.getMainCommand().registerSubCommand("top", new Top10Command());
        cfg = Config.registerConfig("data");
        if (cfg.contains("top")) {
            for (String key : cfg.getConfigurationSection("top").getKeys(false)) {
                try {
                    Location loc = (Location) cfg.get("top." + key + ".loc");
                    // An unknown or missing direction makes valueOf throw; the entry is then
                    // logged, removed and the config saved.
                    BlockFace direction = BlockFace.valueOf(cfg.getString("top." + key + ".direction"));
                    if (loc != null && direction != null) {
                        Top10 t = new Top10(loc, direction, Statistics.getSorted());
                        t.setID(key);
                        top10s.add(t);
                    } else {
                        cfg.set("top." + key, null);
                    }
                } catch (Exception e) {
                    ExceptionLogger.log(e);
                    cfg.set("top." + key, null);
                    cfg.saveConfig();
                }
            }
        }
    }

    /**
     * Rows sit at y offsets 0, -1, -2 and -3 from loc, with row 1 on top, and the horizontal
     * offset grows from 1 to 5 along direction.
     */
    public void update() {
        sorted = Statistics.getSorted();
        int place = 0;
        for (int i = 1; i <= 5; i++) {
            setSkull(loc.clone().add(getAddition(i, 1)).getBlock(), place);
            place++;
        }
        // Both sign rows share one counter: row 2 gets places 0 to 4 and row 3 continues with 5 to
        // 9, shown as #1 to #10.
        place = 0;
        for (int i = 1; i <= 5; i++) {
            setSign(loc.clone().add(getAddition(i, 2)).getBlock(), place);
            place++;
        }
        for (int i = 1; i <= 5; i++) {
            setSign(loc.clone().add(getAddition(i, 3)).getBlock(), place);
            place++;
        }
        // The bottom heads show places 5 to 9, matching the signs of row 3 above them.
        place = 5;
        for (int i = 1; i <= 5; i++) {
            setSkull(loc.clone().add(getAddition(i, 4)).getBlock(), place);
            place++;
        }
    }

    /**
     * Takes the smallest free numeric id from 1: with top.1 and top.3 stored it picks 2. The
     * location is stored as an object and the direction by name, which load parses back with
     * valueOf.
     */
    public int save() {
        int id = 1;
        while (cfg.contains("top." + id)) {
            id++;
        }
        cfg.set("top." + id + ".loc", loc);
        cfg.set("top." + id + ".direction", direction.name());
        cfg.saveConfig();
        this.setID(id + "");
        return id;
    }

    /**
     * Clears the same twenty blocks that update filled, after dropping the entry and its config
     * section.
     */
    public void remove() {
        top10s.remove(this);
        cfg.set("top." + id, null);
        cfg.saveConfig();
        for (int i = 1; i <= 5; i++) {
            setAir(loc.clone().add(getAddition(i, 1)).getBlock());
        }
        for (int i = 1; i <= 5; i++) {
            setAir(loc.clone().add(getAddition(i, 2)).getBlock());
        }
        for (int i = 1; i <= 5; i++) {
            setAir(loc.clone().add(getAddition(i, 3)).getBlock());
        }
        for (int i = 1; i <= 5; i++) {
            setAir(loc.clone().add(getAddition(i, 4)).getBlock());
        }
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    private void setAir(Block b) {
        b.setType(Material.AIR);
    }

    @SuppressWarnings("deprecation")
    private void setSkull(Block b, int place) {
        // Type and data are set before the state is read, so the state is a Skull; the head shows
        // the player at this place, or a fixed owner when fewer players are ranked.
        if (b != null) {
            b.setType(Material.SKULL);
            b.setData(getWallFacingData());
            if (b.getState() instanceof Skull) {
                Skull s = (Skull) b.getState();
                s.setRotation(getSkullRotation());
                s.setSkullType(SkullType.PLAYER);
                if (sorted.size() > place) {
                    UUID id = sorted.get(place);
                    s.setOwner(Bukkit.getOfflinePlayer(id).getName());
                } else
                    s.setOwner("ObsaZo");
                s.update();
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void setSign(Block b, int place) {
        if (b != null) {
            b.setType(Material.WALL_SIGN);
            b.setData(getWallFacingData());
            if (b.getState() instanceof Sign) {
                Sign s = (Sign) b.getState();
                s.setLine(0, "#" + (place + 1));
                if (sorted.size() > place) {
                    UUID id = sorted.get(place);
                    s.setLine(1, Bukkit.getOfflinePlayer(id).getName());
                    s.setLine(2, Statistics.getPoints(id) + " " + PointsManager.getCurrency(null, 0));
                    s.setLine(3, Statistics.getValue("games", id) + " " + (Statistics.getValue("games", id) == 1 ? "Game" :
                            "Games"));
                } else {
                    s.setLine(1, "");
                    s.setLine(2, "");
                    s.setLine(3, "");
                }
                s.update();
            }
        }
    }

    /**
     * Heads turn a quarter clockwise from direction, e.g. NORTH gives EAST and WEST gives NORTH;
     * the fallback is unreachable because the constructor allows only these four faces.
     */
    private BlockFace getSkullRotation() {
        switch (direction) {
            case NORTH:
                return BlockFace.EAST;
            case EAST:
                return BlockFace.SOUTH;
            case SOUTH:
                return BlockFace.WEST;
            case WEST:
                return BlockFace.NORTH;
        }
        return BlockFace.NORTH;
    }

    // legacy block data values for wall-mounted facing
    private byte getWallFacingData() {
        switch (direction) {
            case NORTH:
                return 5;
            case EAST:
                return 3;
            case SOUTH:
                return 4;
            case WEST:
                return 2;
        }
        return 5;
    }

    /**
     * For example, direction EAST with multiplier 3 and row 2 gives (3, -1, 0): three blocks east
     * of loc and one below it.
     */
    private Vector getAddition(int multiplier, int row) {
        int x = 0, z = 0;
        switch (direction) {
            case NORTH:
                x = 0;
                z = -1;
                break;
            case EAST:
                x = 1;
                z = 0;
                break;
            case SOUTH:
                x = 0;
                z = 1;
                break;
            case WEST:
                x = -1;
                z = 0;
                break;
            default:
                break;
        }
        x = x * multiplier;
        z = z * multiplier;
        row = row * -1;
        row = row + 1;
        return new Vector(x, row, z);
    }

    public Location getLocation() {
        return loc;
    }

    public BlockFace getDirection() {
        return direction;
    }

}
