/* Stand-in for the server internals' Packet (v1_12_R1): anything a PlayerConnection sends. */
package net.minecraft.server.v1_12_R1;

public interface Packet {
}
