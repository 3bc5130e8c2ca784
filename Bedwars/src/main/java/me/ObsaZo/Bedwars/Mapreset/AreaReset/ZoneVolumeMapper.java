/*
 * Stores volumes in an SQLite file in the plugin's data folder (volumes.db), one row per name:
 * world, box and the compressed blocks (type id and data of every block, x then y then z).
 */
package me.ObsaZo.Bedwars.Mapreset.AreaReset;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import me.ObsaZo.Bedwars.ObsaZo;

import org.bukkit.World;
import org.bukkit.block.Block;

public class ZoneVolumeMapper {

	private static Connection connect() throws SQLException {
		File folder = ObsaZo.getPlugin().getDataFolder();
		folder.mkdirs();
		Connection con = DriverManager.getConnection("jdbc:sqlite:" + new File(folder, "volumes.db").getAbsolutePath());
		try (Statement st = con.createStatement()) {
			st.executeUpdate("CREATE TABLE IF NOT EXISTS volume (name TEXT PRIMARY KEY, world TEXT NOT NULL,"
					+ " minx INTEGER, miny INTEGER, minz INTEGER, maxx INTEGER, maxy INTEGER, maxz INTEGER, blocks BLOB NOT NULL)");
		}
		return con;
	}

	/**
	 * Saves the blocks of the volume's box under the name, replacing an earlier save
	 */
	@SuppressWarnings("deprecation")
	public static void save(Volume v, String name) throws SQLException {
		if (v.worldName == null) throw new SQLException("Volume " + name + " has no area");
		World world = v.getWorld();
		if (world == null) throw new SQLException("World " + v.worldName + " not loaded");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataOutputStream out = new DataOutputStream(new DeflaterOutputStream(bytes))) {
			for (int x = v.minX; x <= v.maxX; x++) {
				for (int y = v.minY; y <= v.maxY; y++) {
					for (int z = v.minZ; z <= v.maxZ; z++) {
						Block b = world.getBlockAt(x, y, z);
						out.writeShort(b.getTypeId());
						out.writeByte(b.getData());
					}
				}
			}
		} catch (IOException e) {
			throw new SQLException(e);
		}
		try (Connection con = connect();
				PreparedStatement st = con.prepareStatement("INSERT OR REPLACE INTO volume VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
			st.setString(1, name);
			st.setString(2, v.worldName);
			st.setInt(3, v.minX);
			st.setInt(4, v.minY);
			st.setInt(5, v.minZ);
			st.setInt(6, v.maxX);
			st.setInt(7, v.maxY);
			st.setInt(8, v.maxZ);
			st.setBytes(9, bytes.toByteArray());
			st.executeUpdate();
		}
	}

	public static boolean isSaved(String name) throws SQLException {
		try (Connection con = connect(); PreparedStatement st = con.prepareStatement("SELECT 1 FROM volume WHERE name = ?")) {
			st.setString(1, name);
			try (ResultSet rs = st.executeQuery()) {
				return rs.next();
			}
		}
	}

	/**
	 * Gives the volume the saved world and box
	 * 
	 * @return the saved blocks to read in save's order, or null if nothing is saved under the name
	 */
	public static DataInputStream load(Volume v, String name) throws SQLException {
		try (Connection con = connect(); PreparedStatement st = con.prepareStatement("SELECT * FROM volume WHERE name = ?")) {
			st.setString(1, name);
			try (ResultSet rs = st.executeQuery()) {
				if (!rs.next()) return null;
				v.worldName = rs.getString("world");
				v.minX = rs.getInt("minx");
				v.minY = rs.getInt("miny");
				v.minZ = rs.getInt("minz");
				v.maxX = rs.getInt("maxx");
				v.maxY = rs.getInt("maxy");
				v.maxZ = rs.getInt("maxz");
				return new DataInputStream(new InflaterInputStream(new ByteArrayInputStream(rs.getBytes("blocks"))));
			}
		}
	}

}
