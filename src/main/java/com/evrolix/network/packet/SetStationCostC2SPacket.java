/*
 * Changes the cost to the next station for one station stored in a preset, with no block position
 * involved. receive reads the preset, line and station ids plus the cost, then does the work on
 * the server thread. It walks from PresetData to the preset, the line and the station, sets the
 * cost, marks the data changed and syncs presets to all players. Any failed check or missing link
 * drops the request without a reply.
 */
package com.evrolix.network.packet;

import com.evrolix.data.LineData;
import com.evrolix.data.PresetData;
import com.evrolix.data.TicketPreset;
import com.evrolix.network.PacketHelper;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public class SetStationCostC2SPacket {

    public static class_2540 create(String presetId, String lineId,
                                    String stationId, int costToNext) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(presetId);
        buf.method_10814(lineId);
        buf.method_10814(stationId);
        buf.writeInt(costToNext);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler,
                               class_2540 buf, PacketSender responseSender) {
        String presetId   = buf.method_19772();
        String lineId     = buf.method_19772();
        String stationId  = buf.method_19772();
        // Field order mirrors create: the three ids as strings, then the cost as an int.
        int    costToNext = buf.readInt();

        server.execute(() -> {
            if (!player.method_5687(2)) return;
            // Only negative costs are rejected. For example, 0 passes and is stored, while -1
            // returns here.
            if (costToNext < 0) return;
            PresetData data = PresetData.get(server);
            TicketPreset preset = data.getPreset(presetId);
            if (preset == null) return;
            LineData line = preset.getLine(lineId);
            if (line == null) return;

            // Only the first station whose id equals stationId is updated, and later duplicates
            // keep their old cost. If no station matches, nothing is marked changed and no sync
            // goes out.
            line.getStations().stream()
                .filter(s -> s.getId().equals(stationId))
                .findFirst()
                .ifPresent(s -> {
                    s.setCostToNext(costToNext);
                    data.markChanged();
                    // The sync is sent only after a station actually changed and the data was
                    // marked changed.
                    PacketHelper.syncPresetsToAll(server);
                });
        });
    }
}
