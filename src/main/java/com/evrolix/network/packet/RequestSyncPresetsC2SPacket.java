/*
 * Lets any client ask for the current preset list; the payload is not read, there is no permission
 * check, and the reply goes only to the requesting player.
 */
package com.evrolix.network.packet;

import com.evrolix.network.PacketHelper;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public class RequestSyncPresetsC2SPacket {
    public static void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf, PacketSender sender) {
        server.execute(() -> PacketHelper.syncPresetsToPlayer(server, player));
    }
}
