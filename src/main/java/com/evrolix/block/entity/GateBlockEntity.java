/*
 * Stores a gate block's preset, line and station strings plus an optional ticket compound kept for
 * display, saves them to NBT and sends them to clients. Every setter calls sync, which marks the
 * entity changed. On the server only, sync also issues a block update, so the packet built by
 * method_38235 carries the full NBT from method_16887 to clients. Reading uses the same keys as
 * writing, so a missing held_ticket key restores null.
 */
package com.evrolix.block.entity;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;

public class GateBlockEntity extends class_2586 {

    private String presetId = "";
    private String lineId   = "";
    private String stationName = "";
    /** 改札が表示用に保持しているチケットのNBT（null = 未表示）*/
    private class_2487 heldTicketNbt = null;

    public GateBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.GATE, pos, state);
    }

    public String getPresetId()    { return presetId; }
    public void   setPresetId(String presetId) { this.presetId = presetId; sync(); }
    public String getLineId()      { return lineId; }
    public void   setLineId(String lineId)     { this.lineId = lineId; sync(); }
    public String getStationName() { return stationName; }
    public void   setStationName(String stationName) { this.stationName = stationName; sync(); }

    public class_2487 getHeldTicketNbt() { return heldTicketNbt; }
    public void setHeldTicketNbt(class_2487 nbt) { this.heldTicketNbt = nbt; sync(); }
    public boolean hasHeldTicket() { return heldTicketNbt != null; }
    public void clearHeldTicket()  { this.heldTicketNbt = null; sync(); }

    /** クライアントへ即時同期してレンダラーに反映させる */
    private void sync() {
        method_5431();
        // The level is null before the entity is placed, and client levels are skipped so only the
        // server pushes updates. Old and new state are the same because only entity data changed,
        // not the block.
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
        // The key is left out when no ticket is held, so method_11014 finds no key and restores
        // null rather than an empty compound.
        if (heldTicketNbt != null) {
            nbt.method_10566("held_ticket", heldTicketNbt);
        }
    }

    @Override
    public void method_11014(class_2487 nbt) {
        super.method_11014(nbt);
        // A missing string key reads as an empty string, which matches the field defaults.
        presetId = nbt.method_10558("preset_id");
        lineId = nbt.method_10558("LineId");
        stationName = nbt.method_10558("station_name");
        heldTicketNbt = nbt.method_10545("held_ticket") ? nbt.method_10562("held_ticket") : null;
    }

    /** チャンクロード / ブロック更新パケットで BE データをまとめて同期する */
    @Override
    public class_2487 method_16887() {
        // Reuses the save logic so clients receive every saved field, including the held ticket.
        class_2487 nbt = new class_2487();
        method_11007(nbt);
        return nbt;
    }

    /** サーバー→クライアントへの個別BE更新パケットを有効化 */
    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }
}
