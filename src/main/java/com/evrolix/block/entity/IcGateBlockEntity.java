/*
 * Works like the gate entity but has no held ticket: it keeps preset, line and station strings,
 * saves them under preset_id, LineId and station_name, and pushes changes to clients. Each setter
 * goes through sync, which marks the entity changed and, on the server, triggers a block update.
 * The client then receives the packet from method_38235, and its data is the full save output
 * returned by method_16887.
 */
package com.evrolix.block.entity;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;

public class IcGateBlockEntity extends class_2586 {

    private String presetId = "";
    private String lineId = "";
    private String stationName = "";

    public IcGateBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.IC_GATE, pos, state);
    }

    public String getPresetId() { return presetId; }
    public void setPresetId(String id) { presetId = id; sync(); }
    public String getLineId() { return lineId; }
    public void setLineId(String id) { lineId = id; sync(); }
    public String getStationName() { return stationName; }
    public void setStationName(String n) { stationName = n; sync(); }

    private void sync() {
        method_5431();
        // Runs only on a server-side level, and only once the entity has been placed in a level.
        if (field_11863 != null && !field_11863.field_9236) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }

    @Override
    protected void method_11007(class_2487 nbt) {
        super.method_11007(nbt);
        nbt.method_10582("preset_id", presetId);
        nbt.method_10582("LineId", lineId);
        nbt.method_10582("station_name", stationName);
    }

    @Override
    public void method_11014(class_2487 nbt) {
        super.method_11014(nbt);
        presetId = nbt.method_10558("preset_id");
        lineId = nbt.method_10558("LineId");
        stationName = nbt.method_10558("station_name");
    }

    @Override
    public class_2487 method_16887() {
        // The data sent to clients is exactly what method_11007 writes, so any field added there
        // also reaches clients.
        class_2487 nbt = new class_2487();
        method_11007(nbt);
        return nbt;
    }

    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }
}
