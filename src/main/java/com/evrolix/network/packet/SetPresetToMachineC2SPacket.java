/*
 * Sends the preset id for a ticket machine from client to server. create writes a position and the
 * id, and receive reads them back in that order. On the server thread, if player.method_5687(2) is
 * true and a TicketMachineBlockEntity sits at the position, it sets the preset and then calls
 * method_5431.
 */
package com.evrolix.network.packet;

import com.evrolix.block.entity.TicketMachineBlockEntity;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2586;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public class SetPresetToMachineC2SPacket {

    public static class_2540 create(class_2338 pos, String presetId) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(pos);
        buf.method_10814(presetId);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler,
                               class_2540 buf, PacketSender responseSender) {
        // Read order must match create: pos first, then presetId.
        class_2338 pos      = buf.method_10811();
        String     presetId = buf.method_19772();

        server.execute(() -> {
            if (!player.method_5687(2)) return;
            class_2586 be = player.method_51469().method_8321(pos);
            if (!(be instanceof TicketMachineBlockEntity machine)) return;

            machine.setPresetId(presetId);
            // Called only after setPresetId, so it follows the new value.
            machine.method_5431();
        });
    }
}
