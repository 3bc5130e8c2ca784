/* Stand-in for the server internals' PlayerConnection (v1_12_R1): packets sent to the player are kept
 * (host extra getSentPackets); a(PacketPlayInClientCommand) with PERFORM_RESPAWN respawns the player. */
package net.minecraft.server.v1_12_R1;

import java.util.ArrayList;
import java.util.List;

public class PlayerConnection {
	public final EntityPlayer player;
	private final List<Packet> sent = new ArrayList<>();

	public PlayerConnection(EntityPlayer player) {
		this.player = player;
	}

	public void sendPacket(Packet packet) {
		sent.add(packet);
	}

	public List<Packet> getSentPackets() {
		return sent;
	}

	public void a(PacketPlayInClientCommand packet) {
		if (packet.a() == PacketPlayInClientCommand.EnumClientCommand.PERFORM_RESPAWN)
			player.getBukkitEntity().respawn();
	}
}
