/* Stand-in for the Bukkit API's BlockIterator (Minecraft 1.12 era): walks the blocks a ray passes
 * through, in order from its start (a grid walk, one block per step), up to maxDistance blocks. */
package org.bukkit.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;

public class BlockIterator implements Iterator<Block> {
	private final List<Block> blocks = new ArrayList<>();
	private int next;

	public BlockIterator(LivingEntity entity, int maxDistance) {
		this(entity.getEyeLocation(), 0, maxDistance);
	}

	public BlockIterator(LivingEntity entity) {
		this(entity, 0);
	}

	public BlockIterator(Location loc, double yOffset, int maxDistance) {
		this(loc.getWorld(), loc.toVector(), loc.getDirection(), yOffset, maxDistance);
	}

	public BlockIterator(Location loc) {
		this(loc, 0, 0);
	}

	// maxDistance 0 means as far as the world's height allows a ray to go (here 200 blocks)
	public BlockIterator(World world, Vector start, Vector direction, double yOffset, int maxDistance) {
		double max = maxDistance <= 0 ? 200 : maxDistance;
		double sx = start.getX(), sy = start.getY() + yOffset, sz = start.getZ();
		Vector d = direction.clone().normalize();
		int x = (int) Math.floor(sx), y = (int) Math.floor(sy), z = (int) Math.floor(sz);
		int stepX = (int) Math.signum(d.getX()), stepY = (int) Math.signum(d.getY()), stepZ = (int) Math.signum(d.getZ());
		double tMaxX = boundary(sx, d.getX(), x), tMaxY = boundary(sy, d.getY(), y), tMaxZ = boundary(sz, d.getZ(), z);
		double dX = stepX == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(d.getX());
		double dY = stepY == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(d.getY());
		double dZ = stepZ == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(d.getZ());
		blocks.add(world.getBlockAt(x, y, z));
		while (d.lengthSquared() > 0) {
			double t = Math.min(tMaxX, Math.min(tMaxY, tMaxZ));
			if (t > max)
				break;
			if (t == tMaxX) {
				x += stepX;
				tMaxX += dX;
			} else if (t == tMaxY) {
				y += stepY;
				tMaxY += dY;
			} else {
				z += stepZ;
				tMaxZ += dZ;
			}
			if (y < 0 || y > 255)
				break;
			blocks.add(world.getBlockAt(x, y, z));
		}
	}

	// ray length until it leaves the start block along one axis
	private static double boundary(double s, double d, int block) {
		if (d > 0)
			return (block + 1 - s) / d;
		if (d < 0)
			return (s - block) / -d;
		return Double.POSITIVE_INFINITY;
	}

	@Override
	public boolean hasNext() {
		return next < blocks.size();
	}

	@Override
	public Block next() {
		if (!hasNext())
			throw new NoSuchElementException();
		return blocks.get(next++);
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException("[BlockIterator] doesn't support block removal");
	}
}
