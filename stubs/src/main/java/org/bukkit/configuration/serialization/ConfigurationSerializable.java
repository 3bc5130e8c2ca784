/*
 * Stand-in for the Bukkit API's ConfigurationSerializable: an object YamlConfiguration writes as a
 * map whose first key "==" holds the class name; reading such a map calls the class's static
 * deserialize(Map<String, Object>) (or valueOf(Map), or a constructor taking the Map).
 */
package org.bukkit.configuration.serialization;

import java.util.Map;

public interface ConfigurationSerializable {

	Map<String, Object> serialize();
}
