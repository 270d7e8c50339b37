/*
 * Holds a block position, a preset id string and a set of line id strings for the wrench settings
 * screen. The server constructor copies the given set, and the client constructor reads the
 * position, the preset id, a count and then that many strings from a buffer. The sender must write
 * in that same order. getFilteredLineId reduces the set to a single value for callers that expect
 * one line.
 */
package com.evrolix.screen.wrench;

import com.evrolix.screen.ModScreens;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2540;

// Screen handler for the wrench settings screen
public class WrenchScreenHandler extends class_1703 {
    private final class_2338 machinePos;
    private String currentPresetId;
    private Set<String> filteredLineIds; // 複数選択用

    /**
     * Server-side constructor
     */
    public WrenchScreenHandler(int syncId, class_1661 inventory, class_2338 machinePos,
            String currentPresetId, Set<String> filteredLineIds) {
        super(ModScreens.WRENCH_SCREEN_HANDLER, syncId);
        this.machinePos = machinePos;
        this.currentPresetId = currentPresetId;
        // Copying the set means later changes to the caller's set do not reach this handler.
        this.filteredLineIds = new HashSet<>(filteredLineIds);
    }

    /**
     * Client-side constructor
     */
    public WrenchScreenHandler(int syncId, class_1661 inventory, class_2540 buf) {
        super(ModScreens.WRENCH_SCREEN_HANDLER, syncId);
        this.machinePos = buf.method_10811();
        this.currentPresetId = buf.method_19772();
        // Duplicate strings in the buffer collapse into one set member, and a count of zero or
        // less leaves the set empty.
        int count = buf.readInt();
        this.filteredLineIds = new HashSet<>();
        for (int i = 0; i < count; i++) {
            filteredLineIds.add(buf.method_19772());
        }
    }

    public class_2338 getMachinePos() {
        return machinePos;
    }

    public String getCurrentPresetId() {
        return currentPresetId;
    }

    public Set<String> getFilteredLineIds() {
        return filteredLineIds;
    }

    // 先頭の1件を返す（未選択なら空文字）
    public String getFilteredLineId() {
        // HashSet iteration order is unspecified, so with several ids this returns an arbitrary
        // one of them.
        return filteredLineIds.isEmpty() ? "" : filteredLineIds.iterator().next();
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        // Wrench has no inventory slots, just return EMPTY
        return class_1799.field_8037;
    }
}
