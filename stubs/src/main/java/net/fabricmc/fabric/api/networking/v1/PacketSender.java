package net.fabricmc.fabric.api.networking.v1;

/** Stand-in for Fabric API's PacketSender; the mod never sends through it. */
public interface PacketSender {
}
