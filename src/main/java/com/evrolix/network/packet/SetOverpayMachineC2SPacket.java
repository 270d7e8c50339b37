/*
 * Sends an overpay machine's preset, line and station settings from client to server. create
 * writes a position followed by three strings, and receive reads them back in that order. Then, on
 * the server thread, it applies them to the OverpayMachineBlockEntity at that position. Nothing
 * changes unless player.method_5687(2) is true and the entity at pos is that type.
 */
package com.evrolix.network.packet;

import com.evrolix.block.entity.OverpayMachineBlockEntity;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2586;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public class SetOverpayMachineC2SPacket {

    public static class_2540 create(class_2338 pos, String presetId,
                                    String lineId, String stationName) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(pos);
        buf.method_10814(presetId);
        buf.method_10814(lineId);
        buf.method_10814(stationName);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler,
                               class_2540 buf, PacketSender responseSender) {
        // The reads happen before server.execute and must mirror create's order: pos, presetId,
        // lineId, stationName.
        class_2338 pos         = buf.method_10811();
        String     presetId    = buf.method_19772();
        String     lineId      = buf.method_19772();
        String     stationName = buf.method_19772();

        server.execute(() -> {
            if (!player.method_5687(2)) return;
            class_2586 be = player.method_51469().method_8321(pos);
            if (!(be instanceof OverpayMachineBlockEntity machine)) return;
            machine.setPresetId(presetId);
            machine.setLineId(lineId);
            machine.setStationName(stationName);
            // method_5431 runs once, after all three setters have been applied to the machine.
            machine.method_5431();
        });
    }
}
