/* Stand-in for the server internals' PacketPlayInClientCommand (v1_12_R1): a client's respawn or
 * statistics request. */
package net.minecraft.server.v1_12_R1;

public class PacketPlayInClientCommand implements Packet {
	public enum EnumClientCommand {
		PERFORM_RESPAWN, REQUEST_STATS, OPEN_INVENTORY_ACHIEVEMENT
	}

	private EnumClientCommand a;

	public PacketPlayInClientCommand() {
	}

	public PacketPlayInClientCommand(EnumClientCommand command) {
		a = command;
	}

	public EnumClientCommand a() {
		return a;
	}
}
