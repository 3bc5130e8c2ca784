/*
 * One connection to a MySQL/MariaDB database. Errors are logged, never thrown.
 */
package me.ObsaZo.Bedwars.MySQL;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import me.ObsaZo.Bedwars.Logger.ExceptionLogger;

import org.bukkit.plugin.Plugin;

public class MySQL {

	private final String url;
	private final String user;
	private final String password;
	private Connection connection;

	public MySQL(Plugin plugin, String host, int port, String database, String user, String password) {
		this.url = "jdbc:mysql://" + host + ":" + port + "/" + database;
		this.user = user;
		this.password = password;
	}

	public Connection openConnection() {
		try {
			closeConnection();
			connection = DriverManager.getConnection(url, user, password);
		} catch (SQLException e) {
			ExceptionLogger.log(e);
		}
		return connection;
	}

	public void closeConnection() {
		try {
			if (connection != null) connection.close();
		} catch (SQLException e) {
			ExceptionLogger.log(e);
		}
		connection = null;
	}

	/**
	 * @return true if the connection is missing, closed or broken and must be (re)opened
	 */
	public boolean isClosed() {
		try {
			return connection == null || connection.isClosed() || !connection.isValid(2);
		} catch (SQLException e) {
			return true;
		}
	}

	public Connection getConnection() {
		return connection;
	}

	/**
	 * Runs an INSERT, UPDATE, DELETE or DDL statement
	 */
	public void updateSQL(String sql) {
		if (isClosed()) openConnection();
		try (Statement st = connection.createStatement()) {
			st.executeUpdate(sql);
		} catch (Exception e) {
			ExceptionLogger.log(e);
		}
	}

	/**
	 * @param columns the column definitions, e.g. "Player varchar(50) NOT NULL, PRIMARY KEY (Player)"
	 */
	public void createTable(String name, String columns) {
		updateSQL("CREATE TABLE IF NOT EXISTS " + name + " (" + columns + ")");
	}

}
