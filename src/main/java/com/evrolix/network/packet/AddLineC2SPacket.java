/*
 * Carries an admin request that adds a named line to a ticket preset. create writes the preset id
 * and the line name, and receive reads them back in that order before queuing the change with
 * server.execute. The change needs method_5687(2) and an existing preset. On success the preset
 * data is marked changed and synced to all players.
 */
package com.evrolix.network.packet;

import com.evrolix.data.PresetData;
import com.evrolix.data.TicketPreset;
import com.evrolix.network.PacketHelper;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public class AddLineC2SPacket {
    public static class_2540 create(String presetId, String lineName) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(presetId);
        buf.method_10814(lineName);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
            class_3244 handler,
            class_2540 buf, PacketSender responseSender) {
        String presetId = buf.method_19772();
        String lineName = buf.method_19772();
        server.execute(() -> {
            if (!player.method_5687(2)) return;
            // A name must have some non-whitespace character; 30 characters is accepted and 31 is
            // rejected.
            if (lineName.isBlank() || lineName.length() > 30)
                return;
            PresetData data = PresetData.get(server);
            TicketPreset preset = data.getPreset(presetId);
            if (preset != null) {
                preset.addLine(lineName);
                data.markChanged();
                PacketHelper.syncPresetsToAll(server);
            }
        });
    }
}
