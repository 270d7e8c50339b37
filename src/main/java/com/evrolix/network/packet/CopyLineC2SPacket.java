/*
 * Duplicates a line inside a preset for a player who passes the level-2 permission check. The copy
 * gets a fresh id, a unique " copyN" name and fresh station ids, and keeps each station's name,
 * index and cost to the next station. It then marks the preset data changed and syncs presets to
 * every player. create writes the preset id and then the line id, in the order receive reads them.
 */
package com.evrolix.network.packet;

import com.evrolix.data.LineData;
import com.evrolix.data.PresetData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.network.PacketHelper;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public class CopyLineC2SPacket {

    public static class_2540 create(String presetId, String lineId) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(presetId);
        buf.method_10814(lineId);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler, class_2540 buf,
                               PacketSender responseSender) {
        String presetId = buf.method_19772();
        String lineId = buf.method_19772();

        server.execute(() -> {
            if (!player.method_5687(2)) return;
            PresetData data = PresetData.get(server);
            TicketPreset preset = data.getPreset(presetId);
            if (preset == null) return;

            LineData original = preset.getLine(lineId);
            if (original == null) return;

            // 連番を付けた名前を生成（末尾の " copyN" を削除して数え直す）
            String baseName = original.getName();
            // Stripping first stops names from piling up. Copying "Central copy2" tries "Central
            // copy1" first, not "Central copy2 copy1".
            String stripped = stripCopySuffix(baseName);
            int num = 1;
            String newName;
            // Counts up from 1 until no line in the preset has the candidate name; the loop ends
            // because the preset holds a finite number of lines.
            while (true) {
                String candidate = stripped + " copy" + num;
                boolean exists = preset.getLines().stream().anyMatch(l -> l.getName().equals(candidate));
                if (!exists) { newName = candidate; break; }
                num++;
            }

            // 路線をコピー（新しいIDで）
            LineData copy = new LineData(UUID.randomUUID().toString(), newName);
            // Stations are copied in sorted order, each with a new random id, so the copy shares
            // no station ids with the original.
            for (StationData s : original.getSortedStations()) {
                StationData newStation = new StationData(
                        UUID.randomUUID().toString(), s.getName(), s.getIndex());
                newStation.setCostToNext(s.getCostToNext());
                copy.getStations().add(newStation);
            }
            preset.getLines().add(copy);

            data.markChanged();
            PacketHelper.syncPresetsToAll(server);
        });
    }

    private static String stripCopySuffix(String name) {
        // Removes only a trailing " copy" followed by one or more digits. "Line copy" or "copy3
        // Line" stay unchanged.
        return name.replaceAll(" copy\\d+$", "");
    }
}
