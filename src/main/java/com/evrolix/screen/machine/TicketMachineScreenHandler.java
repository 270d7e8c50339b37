/*
 * Holds the block position, preset id and set of filtered line ids that the ticket machine screen
 * reads through its getters. The handler is built either from direct values or from a buffer. The
 * buffer constructor reads a position, a string, an int count and then that many strings, in that
 * order, so whatever writes the buffer must use the same order.
 */
package com.evrolix.screen.machine;

import com.evrolix.screen.ModScreens;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2540;

public class TicketMachineScreenHandler extends class_1703 {
    private final class_2338 machinePos;
    private final String presetId;
    private final Set<String> filteredLineIds;

    public TicketMachineScreenHandler(int syncId, class_1661 inventory,
                                       class_2338 machinePos, String presetId, Set<String> filteredLineIds) {
        super(ModScreens.TICKET_MACHINE_SCREEN_HANDLER, syncId);
        this.machinePos = machinePos;
        this.presetId = presetId;
        // Copies the given set so later changes to the caller's set do not reach this handler; a
        // null set would throw here.
        this.filteredLineIds = new HashSet<>(filteredLineIds);
    }

    // Client-side constructor
    public TicketMachineScreenHandler(int syncId, class_1661 inventory, class_2540 buf) {
        super(ModScreens.TICKET_MACHINE_SCREEN_HANDLER, syncId);
        this.machinePos = buf.method_10811();
        this.presetId = buf.method_19772();
        // The count drives the read loop below; zero or a negative count leaves the set empty.
        int count = buf.readInt();
        this.filteredLineIds = new HashSet<>();
        for (int i = 0; i < count; i++) {
            this.filteredLineIds.add(buf.method_19772());
        }
    }

    public class_2338 getMachinePos() { return machinePos; }
    public String getPresetId() { return presetId; }
    public Set<String> getFilteredLineIds() { return filteredLineIds; }
    /** Returns one of the filtered line ids, or an empty string if none. */
    public String getFilteredLineId() {
        // With several ids, which one is returned follows HashSet iteration order, not the order
        // the ids were added.
        return filteredLineIds.isEmpty() ? "" : filteredLineIds.iterator().next();
    }

    @Override
    public boolean method_7597(class_1657 player) { return true; }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }
}
