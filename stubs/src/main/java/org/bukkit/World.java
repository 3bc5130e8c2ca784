/* Stand-in for the Bukkit API's World (Minecraft 1.12 era): blocks held in memory (type, legacy data,
 * biome; sign lines, bed colour, skull owner), the entities in it and its spawn. save() writes the
 * world into <folder>/level.txt (one tab-separated text line per block, biome, kept entity and the
 * spawn) and the server reads that file back when it creates the world again, so copying a world
 * folder restores it. */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.inventory.ItemStack;

import net.minecraft.server.v1_12_R1.WorldServer;

public class World {
	public static final String FILE = "level.txt";

	// what one non-air block holds
	public static final class Cell {
		public Material type;
		public byte data;
		public String[] lines;
		public DyeColor color;
		public String owner;
		public SkullType skullType;
		public BlockFace rotation;
	}

	private final Server server;
	private final String name;
	private final File folder;
	private final Map<Long, Cell> blocks = new HashMap<>();
	private final Map<Long, Biome> biomes = new HashMap<>();
	private final List<Entity> entities = new ArrayList<>();
	private final WorldServer handle = new WorldServer(this);
	private Location spawn;
	private boolean loaded = true;

	public World(Server server, String name, File folder) {
		this.server = server;
		this.name = name;
		this.folder = folder;
		this.spawn = new Location(this, 0.5, 64, 0.5);
	}

	public String getName() {
		return name;
	}

	public File getWorldFolder() {
		return folder;
	}

	public Server getServer() {
		return server;
	}

	public Location getSpawnLocation() {
		Location l = spawn.clone();
		l.setWorld(this);
		return l;
	}

	public boolean setSpawnLocation(int x, int y, int z) {
		spawn = new Location(this, x + 0.5, y, z + 0.5);
		return true;
	}

	public boolean setSpawnLocation(Location l) {
		spawn = new Location(this, l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch());
		return true;
	}

	/**
	 * Does nothing in this stub, unlike Bukkit, where it turns the world's autosave on or off;
	 * here the world is written only when save() is called.
	 */
	public void setAutoSave(boolean value) {
	}

	// host extras: the server internals' world, whether it is still loaded
	public WorldServer getHandle() {
		return handle;
	}

	public boolean isLoaded() {
		return loaded;
	}

	void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	// ---- blocks

	private static long key(int x, int y, int z) {
		return ((long) x & 0x3FFFFFF) << 38 | ((long) y & 0xFFF) << 26 | ((long) z & 0x3FFFFFF);
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public Block getBlockAt(Location l) {
		return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ());
	}

	// host extra: the stored block, null for air
	public Cell getCell(int x, int y, int z) {
		return blocks.get(key(x, y, z));
	}

	// host extra: sets type and data; a new type drops sign lines, bed colour and skull owner
	public Cell setCell(int x, int y, int z, Material type, byte data) {
		long k = key(x, y, z);
		if (type == null || type == Material.AIR) {
			blocks.remove(k);
			return null;
		}
		Cell c = blocks.get(k);
		if (c == null || c.type != type) {
			c = new Cell();
			blocks.put(k, c);
		}
		c.type = type;
		c.data = data;
		return c;
	}

	public Biome getBiome(int x, int z) {
		// A column never set reads as PLAINS, whereas a Bukkit server gives the biome its
		// generator produced for that column.
		return biomes.getOrDefault(key(x, 0, z), Biome.PLAINS);
	}

	public void setBiome(int x, int z, Biome biome) {
		biomes.put(key(x, 0, z), biome);
	}

	// ---- entities

	public List<Entity> getEntities() {
		return new ArrayList<>(entities);
	}

	@SuppressWarnings("unchecked")
	public <T extends Entity> List<T> getEntitiesByClass(Class<T> cls) {
		List<T> list = new ArrayList<>();
		for (Entity e : entities)
			if (cls.isInstance(e))
				list.add((T) e);
		return list;
	}

	public List<Player> getPlayers() {
		return getEntitiesByClass(Player.class);
	}

	public List<Entity> getNearbyEntities(Location l, double x, double y, double z) {
		List<Entity> list = new ArrayList<>();
		for (Entity e : entities) {
			Location o = e.getLocation();
			// Tests only each entity's location point against the box, unlike Bukkit, which tests
			// entity bounding boxes, so an entity whose centre lies just outside is left out here.
			if (Math.abs(o.getX() - l.getX()) <= x && Math.abs(o.getY() - l.getY()) <= y && Math.abs(o.getZ() - l.getZ()) <= z)
				list.add(e);
		}
		return list;
	}

	// host extras: entity bookkeeping (Entity calls these when it moves between worlds)
	public void addEntity(Entity e) {
		if (!entities.contains(e))
			entities.add(e);
	}

	public void removeEntity(Entity e) {
		entities.remove(e);
	}

	public <T extends Entity> T spawn(Location l, Class<T> cls) {
		T e;
		try {
			e = cls.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException ex) {
			throw new IllegalArgumentException("Cannot spawn an entity for " + cls.getName(), ex);
		}
		Location at = l.clone();
		at.setWorld(this);
		e.place(at);
		return e;
	}

	public Entity spawnEntity(Location l, EntityType type) {
		if (type.getEntityClass() == null)
			throw new IllegalArgumentException("Cannot spawn " + type);
		return spawn(l, type.getEntityClass());
	}

	public Item dropItem(Location l, ItemStack item) {
		Item i = spawn(l, Item.class);
		i.setItemStack(item);
		return i;
	}

	public Item dropItemNaturally(Location l, ItemStack item) {
		// a server scatters the drop a little inside the block; the stand-in drops it at the block's centre
		return dropItem(new Location(this, l.getBlockX() + 0.5, l.getBlockY() + 0.5, l.getBlockZ() + 0.5), item);
	}

	// ---- explosions

	public boolean createExplosion(double x, double y, double z, float power) {
		return createExplosion(x, y, z, power, false, true);
	}

	public boolean createExplosion(double x, double y, double z, float power, boolean setFire) {
		return createExplosion(x, y, z, power, setFire, true);
	}

	public boolean createExplosion(double x, double y, double z, float power, boolean setFire, boolean breakBlocks) {
		// setFire is ignored in this stub, so no fire is ever placed, unlike Bukkit, where true
		// sets fire around the blast.
		return explode(null, new Location(this, x, y, z), power, breakBlocks);
	}

	public boolean createExplosion(Location l, float power) {
		return createExplosion(l.getX(), l.getY(), l.getZ(), power);
	}

	public boolean createExplosion(Location l, float power, boolean setFire) {
		return createExplosion(l.getX(), l.getY(), l.getZ(), power, setFire);
	}

	/* host extra: an explosion of the given power; with a source entity it fires EntityExplodeEvent and,
	 * unless cancelled, clears the blocks left in its list. Blast-proof blocks are never taken. */
	public boolean explode(Entity source, Location at, float power, boolean breakBlocks) {
		List<Block> list = new ArrayList<>();
		int r = (int) Math.ceil(power), bx = at.getBlockX(), by = at.getBlockY(), bz = at.getBlockZ();
		for (int dx = -r; dx <= r && breakBlocks; dx++)
			for (int dy = -r; dy <= r; dy++)
				for (int dz = -r; dz <= r; dz++)
					if (dx * dx + dy * dy + dz * dz <= power * power) {
						Cell c = getCell(bx + dx, by + dy, bz + dz);
						if (c != null && !blastProof(c.type))
							list.add(getBlockAt(bx + dx, by + dy, bz + dz));
					}
		if (source != null) {
			EntityExplodeEvent e = new EntityExplodeEvent(source, at, list, power <= 0 ? 1f : 1f / power);
			server.getPluginManager().callEvent(e);
			if (e.isCancelled())
				return false;
			list = e.blockList();
		}
		for (Block b : new ArrayList<>(list))
			b.setType(Material.AIR);
		return true;
	}

	private static boolean blastProof(Material m) {
		switch (m) {
		case BEDROCK: case OBSIDIAN: case BARRIER: case ENDER_CHEST: case ENCHANTMENT_TABLE: case ANVIL: case ENDER_PORTAL_FRAME:
		case ENDER_PORTAL: case COMMAND: case COMMAND_CHAIN: case COMMAND_REPEATING: case WATER: case STATIONARY_WATER: case LAVA:
		case STATIONARY_LAVA:
			return true;
		default:
			return false;
		}
	}

	// host extra: one server tick for everything in this world
	public void tick() {
		for (Entity e : getEntities())
			if (!e.isDead())
				e.tick();
	}

	// ---- on disk

	public void save() {
		folder.mkdirs();
		try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(new File(folder, FILE).toPath(), StandardCharsets.UTF_8))) {
			w.println(String.join("\t", "spawn", "" + spawn.getX(), "" + spawn.getY(), "" + spawn.getZ(), "" + spawn.getYaw(), "" + spawn.getPitch()));
			for (Map.Entry<Long, Cell> en : blocks.entrySet()) {
				long k = en.getKey();
				Cell c = en.getValue();
				StringBuilder b = new StringBuilder("b\t" + (int) (k >> 38) + "\t" + (int) (k << 26 >> 52) + "\t" + (int) (k << 38 >> 38) + "\t" + c.type + "\t" + c.data);
				if (c.lines != null)
					b.append("\tsign\t").append(esc(c.lines[0])).append('\t').append(esc(c.lines[1])).append('\t').append(esc(c.lines[2])).append('\t').append(esc(c.lines[3]));
				if (c.color != null)
					b.append("\tbed\t").append(c.color);
				if (c.skullType != null)
					b.append("\tskull\t").append(c.skullType).append('\t').append(c.rotation).append('\t').append(esc(c.owner));
				w.println(b);
			}
			for (Map.Entry<Long, Biome> en : biomes.entrySet())
				w.println("biome\t" + (int) (en.getKey() >> 38) + "\t" + (int) (en.getKey() << 38 >> 38) + "\t" + en.getValue());
			// Only living non-player entities are written, so dropped items and other entities are
			// gone after a reload, unlike a Bukkit server, which keeps them in the world's saved
			// chunks.
			for (Entity e : entities)
				if (e instanceof LivingEntity && !(e instanceof Player)) {
					Location l = e.getLocation();
					String s = String.join("\t", "e", e.getType().name(), "" + l.getX(), "" + l.getY(), "" + l.getZ(), "" + l.getYaw(), "" + l.getPitch(),
							"" + e.isCustomNameVisible(), esc(e.getCustomName()));
					if (e instanceof ArmorStand) {
						ArmorStand a = (ArmorStand) e;
						s += "\t" + a.isVisible() + "\t" + a.hasGravity() + "\t" + a.isMarker();
					}
					w.println(s);
				}
		} catch (IOException e) {
			throw new RuntimeException("Could not save world " + name, e);
		}
	}

	// host extra: reads <folder>/level.txt if it is there
	public void load() {
		File f = new File(folder, FILE);
		if (!f.isFile())
			return;
		try (BufferedReader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
			for (String line; (line = r.readLine()) != null;) {
				String[] p = line.split("\t", -1);
				switch (p[0]) {
				case "spawn":
					spawn = new Location(this, d(p[1]), d(p[2]), d(p[3]), (float) d(p[4]), (float) d(p[5]));
					break;
				case "b": {
					Cell c = setCell(i(p[1]), i(p[2]), i(p[3]), Material.valueOf(p[4]), Byte.parseByte(p[5]));
					for (int j = 6; j < p.length; j++)
						if (p[j].equals("sign")) {
							c.lines = new String[] { unesc(p[j + 1]), unesc(p[j + 2]), unesc(p[j + 3]), unesc(p[j + 4]) };
							j += 4;
						} else if (p[j].equals("bed")) {
							c.color = DyeColor.valueOf(p[++j]);
						} else if (p[j].equals("skull")) {
							c.skullType = SkullType.valueOf(p[j + 1]);
							c.rotation = p[j + 2].equals("null") ? null : BlockFace.valueOf(p[j + 2]);
							c.owner = unesc(p[j + 3]);
							j += 3;
						}
					break;
				}
				case "biome":
					setBiome(i(p[1]), i(p[2]), Biome.valueOf(p[3]));
					break;
				case "e": {
					Entity e = spawnEntity(new Location(this, d(p[2]), d(p[3]), d(p[4]), (float) d(p[5]), (float) d(p[6])), EntityType.valueOf(p[1]));
					e.setCustomNameVisible(Boolean.parseBoolean(p[7]));
					e.setCustomName(unesc(p[8]));
					if (e instanceof ArmorStand && p.length > 11) {
						((ArmorStand) e).setVisible(Boolean.parseBoolean(p[9]));
						e.setGravity(Boolean.parseBoolean(p[10]));
						((ArmorStand) e).setMarker(Boolean.parseBoolean(p[11]));
					}
					break;
				}
				default:
				}
			}
		} catch (IOException e) {
			throw new RuntimeException("Could not load world " + name, e);
		}
	}

	private static double d(String s) {
		return Double.parseDouble(s);
	}

	private static int i(String s) {
		return Integer.parseInt(s);
	}

	private static String esc(String s) {
		return s == null ? "\\0" : s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n");
	}

	private static String unesc(String s) {
		if (s.equals("\\0"))
			return null;
		StringBuilder b = new StringBuilder();
		for (int j = 0; j < s.length(); j++) {
			char c = s.charAt(j);
			if (c == '\\' && j + 1 < s.length()) {
				char n = s.charAt(++j);
				b.append(n == 't' ? '\t' : n == 'n' ? '\n' : n);
			} else
				b.append(c);
		}
		return b.toString();
	}

	@Override
	public String toString() {
		return "CraftWorld{name=" + name + "}";
	}
}
