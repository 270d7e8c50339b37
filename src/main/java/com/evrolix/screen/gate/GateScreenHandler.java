/*
 * Carries a gate's position plus its current preset id, line id, station name and enter/exit flag
 * to the gate screen. The server side builds it from values and the client side from the buffer
 * sent on opening; GateScreen reads the getters to seed its selections.
 */
package com.evrolix.screen.gate;

import com.evrolix.screen.ModScreens;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2540;

public class GateScreenHandler extends class_1703 {

    /**
     * All fields are final and set once, so the client copy reflects the gate only as it was when
     * the screen opened.
     */
    private final class_2338 gatePos;
    private final String currentPresetId;
    private final String currentLineId;
    private final String currentStationName;
    private final boolean isEnter;

    // サーバー側コンストラクタ
    public GateScreenHandler(int syncId, class_1661 inventory,
                              class_2338 gatePos, String currentPresetId,
                              String currentLineId, String currentStationName, boolean isEnter) {
        super(ModScreens.GATE_SCREEN_HANDLER, syncId);
        this.gatePos            = gatePos;
        this.currentPresetId    = currentPresetId;
        this.currentLineId      = currentLineId;
        this.currentStationName = currentStationName;
        this.isEnter            = isEnter;
    }

    // クライアント側コンストラクタ（ExtendedScreenHandlerType デシリアライゼーション経由）
    public GateScreenHandler(int syncId, class_1661 inventory, class_2540 buf) {
        super(ModScreens.GATE_SCREEN_HANDLER, syncId);
        // Read order is position, three strings, then the boolean; the buffer written when opening
        // must use exactly this order or the values shift.
        this.gatePos            = buf.method_10811();
        this.currentPresetId    = buf.method_19772();
        this.currentLineId      = buf.method_19772();
        this.currentStationName = buf.method_19772();
        this.isEnter            = buf.readBoolean();
    }

    public class_2338 getGatePos()        { return gatePos; }
    public String getCurrentPresetId()    { return currentPresetId; }
    public String getCurrentLineId()      { return currentLineId; }
    public String getCurrentStationName() { return currentStationName; }
    public boolean isEnter()              { return isEnter; }

    /**
     * Returns true for any player, with no position or state check.
     */
    @Override public boolean method_7597(class_1657 player) { return true; }
    @Override public class_1799 method_7601(class_1657 player, int index) { return class_1799.field_8037; }
}
