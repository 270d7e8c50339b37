/*
 * Keeps the client's copy of the ticket presets in one static list, which update swaps out whole.
 * The station lookups first find a preset by id. They then either join the sorted stations of all
 * its lines in order, or return the sorted stations of one line.
 */
package com.evrolix.client;

import com.evrolix.data.LineData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ClientPresetCache {

    private static List<TicketPreset> presets = new ArrayList<>();

    public static void update(List<TicketPreset> newPresets) {
        presets = newPresets;
    }

    public static List<TicketPreset> getPresets() {
        return presets;
    }

    /** プリセットIDから全駅リスト（全路線統合）を返す */
    public static List<StationData> getAllStations(String presetId) {
        TicketPreset preset = presets.stream()
            .filter(p -> p.getId().equals(presetId))
            .findFirst().orElse(null);
        // An unknown preset id yields an empty immutable list.
        if (preset == null) return List.of();
        List<StationData> all = new ArrayList<>();
        // Stations are appended line by line in the preset's line order, and each line's stations
        // are already sorted.
        for (LineData line : preset.getLines()) {
            all.addAll(line.getSortedStations());
        }
        return all;
    }

    /** lineId で路線をフィルター（空文字 or null = 全路線） */
    public static List<StationData> getStationsForTicket(String presetId, String lineId) {
        TicketPreset preset = presets.stream()
            .filter(p -> p.getId().equals(presetId))
            .findFirst().orElse(null);
        // The preset is checked before the line id, so an unknown preset gives an empty list even
        // when lineId is empty.
        if (preset == null) return List.of();
        if (lineId == null || lineId.isEmpty()) return getAllStations(presetId);
        LineData line = preset.getLine(lineId);
        // A line id that the preset does not contain also gives an empty list, not all stations.
        return line != null ? line.getSortedStations() : List.of();
    }
}
