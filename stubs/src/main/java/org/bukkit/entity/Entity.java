/* Stand-in for the Bukkit API's Entity (Minecraft 1.12 era), a plain class: a thing in a world with a
 * location, velocity, UUID and custom name. It is also a CommandSender (as in 1.12);
 * only players receive messages. tick() is the host's per-tick step. */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.util.Vector;

public class Entity implements CommandSender {
	private final EntityType type;
	protected UUID uuid = UUID.randomUUID();
	protected Location location;
	private Vector velocity = new Vector();
	private boolean dead, customNameVisible, gravity = true;
	private String customName;
	private int ticksLived;
	private Entity vehicle;

	protected Entity(EntityType type) {
		this.type = type;
	}

	// host extra: puts the entity into the location's world (used when spawning)
	public void place(Location l) {
		if (location != null && location.getWorld() != null)
			location.getWorld().removeEntity(this);
		location = l.clone();
		dead = false;
		l.getWorld().addEntity(this);
	}

	// moves the entity, changing its world's entity list when the world differs
	protected boolean move(Location to) {
		World from = getWorld(), dest = to.getWorld();
		if (from != dest && from != null)
			from.removeEntity(this);
		location = to.clone();
		if (dest != null && !dead)
			dest.addEntity(this);
		return true;
	}

	public EntityType getType() {
		return type;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public Location getLocation() {
		return location == null ? null : location.clone();
	}

	public Location getLocation(Location into) {
		if (into != null) {
			into.setWorld(location.getWorld());
			into.setX(location.getX());
			into.setY(location.getY());
			into.setZ(location.getZ());
			into.setYaw(location.getYaw());
			into.setPitch(location.getPitch());
		}
		return into;
	}

	public World getWorld() {
		return location == null ? null : location.getWorld();
	}

	public Vector getVelocity() {
		return velocity.clone();
	}

	public void setVelocity(Vector v) {
		velocity = v.clone();
	}

	public boolean teleport(Location l) {
		return teleport(l, TeleportCause.PLUGIN);
	}

	public boolean teleport(Location l, TeleportCause cause) {
		// Only a dead entity is refused here, and the vehicle stays set; CraftBukkit also refuses
		// an entity carrying passengers and makes a riding one dismount first.
		return !dead && move(l);
	}

	public boolean teleport(Entity e) {
		return teleport(e.getLocation());
	}

	public boolean teleport(Entity e, TeleportCause cause) {
		return teleport(e.getLocation(), cause);
	}

	public List<Entity> getNearbyEntities(double x, double y, double z) {
		List<Entity> list = new ArrayList<>(getWorld().getNearbyEntities(location, x, y, z));
		list.remove(this);
		return list;
	}

	public void remove() {
		dead = true;
		if (getWorld() != null)
			getWorld().removeEntity(this);
	}

	public boolean isDead() {
		return dead;
	}

	public boolean isValid() {
		return !isDead() && getWorld() != null && getWorld().getEntities().contains(this);
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String name) {
		customName = name;
	}

	public boolean isCustomNameVisible() {
		return customNameVisible;
	}

	public void setCustomNameVisible(boolean flag) {
		customNameVisible = flag;
	}

	/**
	 * Fire ticks are ignored in this stub, whereas Bukkit sets how long the entity burns.
	 */
	public void setFireTicks(int ticks) {
	}

	public boolean hasGravity() {
		return gravity;
	}

	public void setGravity(boolean gravity) {
		this.gravity = gravity;
	}

	public int getTicksLived() {
		return ticksLived;
	}

	public boolean isInsideVehicle() {
		return vehicle != null;
	}

	public boolean leaveVehicle() {
		if (vehicle == null)
			return false;
		vehicle = null;
		return true;
	}

	// host extra: one server tick
	public void tick() {
		ticksLived++;
	}

	// ---- CommandSender (entities other than players take no messages)

	@Override
	public void sendMessage(String message) {
	}

	@Override
	public void sendMessage(String[] messages) {
		for (String m : messages)
			sendMessage(m);
	}

	@Override
	public String getName() {
		if (customName != null)
			return customName;
		String n = type.name().toLowerCase();
		return Character.toUpperCase(n.charAt(0)) + n.substring(1);
	}

	@Override
	public boolean hasPermission(String permission) {
		// This is always false here, even for permissions that Bukkit grants by default to
		// non-operators.
		return isOp();
	}

	@Override
	public boolean isOp() {
		return false;
	}

	@Override
	public void setOp(boolean op) {
	}

	@Override
	public Server getServer() {
		return Bukkit.getServer();
	}

	@Override
	public String toString() {
		return "Craft" + getClass().getSimpleName() + "{name=" + getName() + "}";
	}
}
