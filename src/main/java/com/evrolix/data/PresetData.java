/*
 * Stores ticket presets by generated id as saved world state obtained through get(server), with
 * create, delete and lookup operations. The map keeps insertion order, so getAllPresets and the
 * saved list follow creation or load order. Changes made inside a returned TicketPreset are not
 * seen here, so callers must call markChanged afterwards for them to be saved.
 */
package com.evrolix.data;

import com.evrolix.MtrJapanTicketMod;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_26;
import net.minecraft.server.MinecraftServer;

public class PresetData extends class_18 {

    private final Map<String, TicketPreset> presets = new LinkedHashMap<>();

    public TicketPreset createPreset(String name) {
        String id = UUID.randomUUID().toString();
        TicketPreset preset = new TicketPreset(id, name);
        presets.put(id, preset);
        MtrJapanTicketMod.LOGGER.info("createPreset: id={} name={} presetsサイズ={}", id, name, presets.size());
        method_80();
        return preset;
    }

    /**
     * The state is marked changed even when the id was not present.
     */
    public void deletePreset(String id) {
        presets.remove(id);
        method_80();
    }

    public TicketPreset getPreset(String id) {
        MtrJapanTicketMod.LOGGER.info("getPreset: id={} presetsサイズ={} キー={}", id, presets.size(), presets.keySet());
        return presets.get(id);
    }

    public Collection<TicketPreset> getAllPresets() {
        // Returns a live view of the map's values, so removing from it deletes presets without
        // marking a change.
        return presets.values();
    }

    public void markChanged() {
        method_80();
    }

    // ===== NBT 永続化 =====

    @Override
    public class_2487 method_75(class_2487 nbt) {
        class_2499 list = new class_2499();
        for (TicketPreset preset : presets.values()) {
            list.add(preset.toNbt());
        }
        nbt.method_10566("presets", list);
        return nbt;
    }

    /**
     * セーブファイルから読み込むときはここに来る
     */
    public static PresetData fromNbt(class_2487 nbt) {
        PresetData data = new PresetData();
        class_2499 list = nbt.method_10554("presets", 10);
        // A repeated id replaces the earlier preset but keeps that preset's original position in
        // the order.
        for (class_2520 e : list) {
            TicketPreset preset = TicketPreset.fromNbt((class_2487) e);
            data.presets.put(preset.getId(), preset);
        }
        return data;
    }

    /**
     * サーバーから PresetData を取得する。
     * セーブファイルがなければ新規作成される。
     */
    public static PresetData get(MinecraftServer server) {
        class_26 manager = server.method_3847(class_1937.field_25179).method_17983();
        return manager.method_17924(
            PresetData::fromNbt,
            PresetData::new,
            "mtr_japan_ticket_mod_presets"
        );
    }
}
