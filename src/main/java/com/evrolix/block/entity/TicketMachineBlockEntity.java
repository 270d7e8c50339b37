/*
 * Keeps a ticket machine's preset id, its emerald balance and a set of line ids that limits which
 * lines it serves; an empty set means every line. Changes to the filter go through
 * toggleFilteredLineId or clearFilteredLineIds, which mark the entity changed so the set gets
 * saved. Saving writes the set as a list of strings. Loading rebuilds the set from that list, or
 * from a single filtered_line_id value when only that older key is present.
 */
package com.evrolix.block.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public class TicketMachineBlockEntity extends class_2586 {

    private String presetId     = "";
    private int    emeraldBalance = 0;
    /** 空リスト = 全路線、1つ以上 = 対象路線フィルター */
    private Set<String> filteredLineIds = new HashSet<>();

    public TicketMachineBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.TICKET_MACHINE, pos, state);
    }

    public int  getEmeraldBalance()          { return emeraldBalance; }
    public void setEmeraldBalance(int v)     { this.emeraldBalance = v; }
    public String getPresetId()              { return presetId; }
    public void   setPresetId(String presetId) { this.presetId = presetId; }

    /** 後方互換: 最初の路線IDを返す（空 = 全路線） */
    public String getFilteredLineId() {
        // HashSet iteration does not follow insertion order, so with two or more ids the returned
        // one is not fixed; for {"A","B"} either may come back.
        return filteredLineIds.isEmpty() ? "" : filteredLineIds.iterator().next();
    }

    /**
     * Returns the live set, so changes made through it bypass method_5431.
     */
    public Set<String> getFilteredLineIds() { return filteredLineIds; }

    /** 路線IDをトグルし、追加されたかどうかを返す */
    public boolean toggleFilteredLineId(String lineId) {
        boolean added;
        if (filteredLineIds.contains(lineId)) {
            filteredLineIds.remove(lineId);
            added = false;
        } else {
            filteredLineIds.add(lineId);
            added = true;
        }
        method_5431();
        return added;
    }

    public void clearFilteredLineIds() {
        filteredLineIds.clear();
        method_5431();
    }

    @Override
    protected void method_11007(class_2487 nbt) {
        super.method_11007(nbt);
        nbt.method_10582("preset_id",      presetId);
        nbt.method_10569("emerald_balance",   emeraldBalance);
        class_2499 list = new class_2499();
        for (String id : filteredLineIds) list.add(class_2519.method_23256(id));
        // The list is written even when empty, so loading an empty list restores the all-lines
        // state.
        nbt.method_10566("filtered_line_ids", list);
    }

    @Override
    public void method_11014(class_2487 nbt) {
        super.method_11014(nbt);
        presetId       = nbt.method_10558("preset_id");
        emeraldBalance = nbt.method_10550("emerald_balance");
        // A new set replaces the old one so that no ids from before the load survive.
        filteredLineIds = new HashSet<>();
        if (nbt.method_10545("filtered_line_ids")) {
            class_2499 list = nbt.method_10554("filtered_line_ids", 8);
            for (int i = 0; i < list.size(); i++) {
                String id = list.method_10608(i);
                // Empty strings are skipped so they are never treated as a line id.
                if (!id.isEmpty()) filteredLineIds.add(id);
            }
        } else if (nbt.method_10545("filtered_line_id")) {
            // 後方互換
            String legacy = nbt.method_10558("filtered_line_id");
            if (!legacy.isEmpty()) filteredLineIds.add(legacy);
            // Marks the entity changed so the next save writes the newer filtered_line_ids list
            // form.
            method_5431();
        }
    }
}
