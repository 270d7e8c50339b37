/*
 * Carries what the overpay screen needs: the machine position, the preset id, the machine's
 * station name, and an optional prefilled purchase made of a ticket type, two station ids and a
 * car name. The buffer constructor reads the position and then six strings, in the same order as
 * the main constructor's parameters, so whatever writes the buffer must use that order. No slots
 * are added, and every getter returns a value fixed at construction.
 */
package com.evrolix.screen.overpay;

import com.evrolix.screen.ModScreens;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2540;

public class OverpayMachineScreenHandler extends class_1703 {
    private final class_2338 machinePos;
    private final String   presetId;
    private final String   stationName;
    private final String   ticketTypeId;
    private final String   fromId;
    private final String   toId;
    private final String   carName;

    /**
     * An empty ticketTypeId means no prefilled purchase, because the screen checks for it with
     * isEmpty.
     */
    public OverpayMachineScreenHandler(int syncId, class_1661 inv,
                                       class_2338 pos,
                                       String presetId, String stationName,
                                       String ticketTypeId, String fromId, String toId,
                                       String carName) {
        super(ModScreens.OVERPAY_MACHINE_SCREEN_HANDLER, syncId);
        this.machinePos   = pos;
        this.presetId     = presetId;
        this.stationName  = stationName;
        this.ticketTypeId = ticketTypeId;
        this.fromId       = fromId;
        this.toId         = toId;
        this.carName      = carName;
    }

    /**
     * The position is read first, then presetId, stationName, ticketTypeId, fromId, toId and
     * carName.
     */
    public OverpayMachineScreenHandler(int syncId, class_1661 inv, class_2540 buf) {
        this(syncId, inv, buf.method_10811(),
                buf.method_19772(), buf.method_19772(), buf.method_19772(),
                buf.method_19772(), buf.method_19772(), buf.method_19772());
    }

    public class_2338 getMachinePos()   { return machinePos; }
    public String   getPresetId()     { return presetId; }
    public String   getStationName()  { return stationName; }
    public String   getTicketTypeId() { return ticketTypeId; }
    public String   getFromId()       { return fromId; }
    public String   getToId()         { return toId; }
    public String   getCarName()      { return carName; }

    /**
     * Returns true for any player, with no distance or block check.
     */
    @Override public boolean method_7597(class_1657 player) { return true; }
    /**
     * Always returns the same class_1799 constant, whatever the slot.
     */
    @Override public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }
}
