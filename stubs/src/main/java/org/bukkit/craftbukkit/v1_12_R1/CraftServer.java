/* Stand-in for CraftBukkit's CraftServer (v1_12_R1): the Server, living in the versioned package the
 * plug-in reads its server version from. */
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.File;

import org.bukkit.Server;

public class CraftServer extends Server {
	public CraftServer(File root) {
		super(root);
	}
}
