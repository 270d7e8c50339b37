/*
 * Screen handler for the wrench screen that adds no slots and only carries the machine position
 * and its current preset, line and station. The values are set once through either constructor and
 * read by the screen through getters.
 */
package com.evrolix.screen.overpay;

import com.evrolix.screen.ModScreens;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2540;

public class OverpayWrenchScreenHandler extends class_1703 {
    /**
     * Final and never changed after construction; the screen reads these as its starting selection
     * and as the packet target.
     */
    private final class_2338 machinePos;
    private final String currentPresetId;
    private final String currentLineId;
    private final String currentStationName;

    public OverpayWrenchScreenHandler(int syncId, class_1661 playerInventory, class_2338 machinePos,
                                      String currentPresetId, String currentLineId, String currentStationName) {
        super(ModScreens.OVERPAY_WRENCH_SCREEN_HANDLER, syncId);
        this.machinePos = machinePos;
        this.currentPresetId = currentPresetId;
        this.currentLineId = currentLineId;
        this.currentStationName = currentStationName;
    }

    /**
     * Reads the position and then three strings in exactly that order, so whatever writes the
     * buffer must write them in the same order.
     */
    public OverpayWrenchScreenHandler(int syncId, class_1661 playerInventory, class_2540 buf) {
        this(syncId, playerInventory,
                buf.method_10811(),
                buf.method_19772(),
                buf.method_19772(),
                buf.method_19772());
    }

    public class_2338 getMachinePos() { return machinePos; }
    public String getCurrentPresetId() { return currentPresetId; }
    public String getCurrentLineId() { return currentLineId; }
    public String getCurrentStationName() { return currentStationName; }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        // Returns the empty stack for any slot, since this handler defines no slots to move items
        // between.
        return class_1799.field_8037;
    }
}
