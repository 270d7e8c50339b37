/*
 * Holds the preset, line and station strings for an overpay machine and saves them to the block's
 * NBT. Unlike the gate entities, its setters only assign the field. It stores the line under
 * line_id rather than LineId.
 */
package com.evrolix.block.entity;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public class OverpayMachineBlockEntity extends class_2586 {
    private String presetId = "";
    private String lineId = "";
    private String stationName = "";

    public OverpayMachineBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.OVERPAY_MACHINE, pos, state);
    }

    public String getPresetId() { return presetId; }
    public void setPresetId(String v) { this.presetId = v; }
    public String getLineId() { return lineId; }
    public void setLineId(String v) { this.lineId = v; }
    public String getStationName() { return stationName; }
    public void setStationName(String v) { this.stationName = v; }

    @Override
    public void method_11014(class_2487 nbt) {
        super.method_11014(nbt);
        // A key absent from the saved data reads back as an empty string, the same as the default.
        presetId = nbt.method_10558("preset_id");
        lineId = nbt.method_10558("line_id");
        stationName = nbt.method_10558("station_name");
    }

    @Override
    protected void method_11007(class_2487 nbt) {
        super.method_11007(nbt);
        // These keys must match the ones read in method_11014 exactly; renaming only one side
        // would lose the value on reload.
        nbt.method_10582("preset_id", presetId);
        nbt.method_10582("line_id", lineId);
        nbt.method_10582("station_name", stationName);
    }
}
