/*
 * Carries an admin request that appends a station to one line of a ticket preset. create writes
 * the preset id, line id and station name, and receive reads them in the same order, then does the
 * work inside server.execute. After the method_5687(2) check, each step is logged. A missing
 * preset or line ends the task with a log entry rather than an error.
 */
package com.evrolix.network.packet;

import com.evrolix.MtrJapanTicketMod;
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

public class AddStationC2SPacket {
    public static class_2540 create(String presetId, String lineId, String stationName) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(presetId);
        buf.method_10814(lineId);
        buf.method_10814(stationName);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
            class_3244 handler,
            class_2540 buf, PacketSender responseSender) {
        String presetId = buf.method_19772();
        String lineId = buf.method_19772();
        String stationName = buf.method_19772();
        server.execute(() -> {
            if (!player.method_5687(2)) return;
            // Names of exactly 20 characters pass; blank names never do.
            if (stationName.isBlank() || stationName.length() > 20) return;
            MtrJapanTicketMod.LOGGER.info(
                    "AddStation受信: presetId={} lineId={} stationName={}",
                    presetId, lineId, stationName);
            PresetData data = PresetData.get(server);
            TicketPreset preset = data.getPreset(presetId);
            if (preset == null) {
                MtrJapanTicketMod.LOGGER.info("プリセット未発見: {}", presetId);
                return;
            }
            LineData line = preset.getLine(lineId);
            if (line == null) {
                MtrJapanTicketMod.LOGGER.info("路線未発見: {}", lineId);
                return;
            }
            // markChanged and the sync sit inside the try after addStation, so if addStation
            // throws they are skipped and the exception is only logged.
            try {
                line.addStation(stationName);
                data.markChanged();
                PacketHelper.syncPresetsToAll(server);
                MtrJapanTicketMod.LOGGER.info("addStation完了");
            } catch (Exception e) {
                MtrJapanTicketMod.LOGGER.error("エラー発生: ", e);
            }
        });
    }
}
