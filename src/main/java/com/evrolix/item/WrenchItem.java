/*
 * Opens a settings screen for the machine or gate a player clicks with this item. method_7884
 * looks up the block entity at the clicked position and checks it against four types. For the one
 * that matches, it sends the current preset list to the class_3222 player and gives them an
 * ExtendedScreenHandlerFactory. That factory builds the server-side handler in createMenu and
 * writes the same values into the opening buffer in writeScreenOpeningData, so both ends start
 * from one set of values.
 */
package com.evrolix.item;

import com.evrolix.block.GateBlock;
import com.evrolix.block.IcGateBlock;
import com.evrolix.block.entity.GateBlockEntity;
import com.evrolix.block.entity.IcGateBlockEntity;
import com.evrolix.block.entity.OverpayMachineBlockEntity;
import com.evrolix.block.entity.TicketMachineBlockEntity;
import com.evrolix.network.PacketHelper;
import com.evrolix.screen.gate.GateScreenHandler;
import com.evrolix.screen.overpay.OverpayWrenchScreenHandler;
import com.evrolix.screen.wrench.WrenchScreenHandler;

import java.util.List;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;

public class WrenchItem extends class_1792 {

    public WrenchItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public void method_7851(class_1799 stack, @Nullable class_1937 world, List<class_2561> tooltip, class_1836 context) {
        tooltip.add(class_2561.method_43471("tooltip.mjtm.wrench_hint"));
    }

    /**
     * Tests the block entity at pos against four types in turn, and each matching branch returns.
     * So at most one factory is built per call. Anything else, including no block entity at all
     * (instanceof is false for null), falls through to field_5811.
     */
    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1937 world = context.method_8045();
        class_2338 pos = context.method_8037();
        class_1657 player = context.method_8036();

        // Returns field_5812 at once when world.field_9236 is set, so the lookup, sync and screen
        // steps below run only when it is unset.
        if (world.field_9236) return class_1269.field_5812;

        class_2586 be = world.method_8321(pos);

        if (be instanceof TicketMachineBlockEntity machine) {
            if (player instanceof class_3222 sp) {
                // 最新プリセットをこのプレイヤーに同期
                PacketHelper.syncPresetsToPlayer(world.method_8503(), sp);
                // Read once and captured, so createMenu and writeScreenOpeningData both use these
                // same two references. The gate branches instead call their getters inside each
                // callback.
                String presetId = machine.getPresetId();
                var filteredLineIds = machine.getFilteredLineIds();
                sp.method_17355(new ExtendedScreenHandlerFactory() {
                    @Override
                    public class_1703 createMenu(int syncId, class_1661 inv, class_1657 player) {
                        return new WrenchScreenHandler(syncId, inv, pos, presetId, filteredLineIds);
                    }
                    @Override
                    public class_2561 method_5476() {
                        return class_2561.method_43471("gui.mjtm.wrench_settings");
                    }
                    @Override
                    public void writeScreenOpeningData(class_3222 player, class_2540 buf) {
                        buf.method_10807(pos);
                        buf.method_10814(presetId);
                        // The list goes out length-first. For ids ["a", "b"] the buffer holds pos,
                        // presetId, 2, "a", "b", and an empty list writes only 0, so the reader
                        // must take the count before looping.
                        buf.writeInt(filteredLineIds.size());
                        for (String id : filteredLineIds) {
                            buf.method_10814(id);
                        }
                    }
                });
            }
            // Returns field_5812 even when player is not a class_3222; in that case nothing is
            // synced or opened.
            return class_1269.field_5812;
        }

        if (be instanceof IcGateBlockEntity gate) {
            if (player instanceof class_3222 sp) {
                PacketHelper.syncPresetsToPlayer(world.method_8503(), sp);
                // True only when the block state at pos has IcGateBlock.TYPE set to ENTER; every
                // other GateType value gives false. It is computed once and shared by both
                // callbacks.
                boolean isEnter = world.method_8320(pos).method_11654(IcGateBlock.TYPE) == IcGateBlock.GateType.ENTER;
                sp.method_17355(new ExtendedScreenHandlerFactory() {
                    @Override
                    public class_1703 createMenu(int syncId, class_1661 inv, class_1657 player) {
                        return new GateScreenHandler(syncId, inv, pos, gate.getPresetId(), gate.getLineId(), gate.getStationName(), isEnter);
                    }
                    @Override
                    public class_2561 method_5476() {
                        return class_2561.method_43471("gui.mjtm.gate_settings");
                    }
                    @Override
                    public void writeScreenOpeningData(class_3222 player, class_2540 buf) {
                        // Opening data order is pos, preset id, line id, station name, then
                        // isEnter, and the client-side reader has to consume them in exactly this
                        // order.
                        buf.method_10807(pos);
                        buf.method_10814(gate.getPresetId());
                        buf.method_10814(gate.getLineId());
                        buf.method_10814(gate.getStationName());
                        buf.writeBoolean(isEnter);
                    }
                });
            }
            return class_1269.field_5812;
        }

        if (be instanceof GateBlockEntity gate) {
            if (player instanceof class_3222 sp) {
                PacketHelper.syncPresetsToPlayer(world.method_8503(), sp);
                // Same flow as the IC gate branch, but the entry flag comes from GateBlock.TYPE.
                // Both gate kinds share GateScreenHandler, the gate_settings title and the buffer
                // layout.
                boolean isEnter = world.method_8320(pos).method_11654(GateBlock.TYPE) == GateBlock.GateType.ENTER;
                sp.method_17355(new ExtendedScreenHandlerFactory() {
                    @Override
                    public class_1703 createMenu(int syncId, class_1661 inv, class_1657 player) {
                        return new GateScreenHandler(syncId, inv, pos, gate.getPresetId(), gate.getLineId(), gate.getStationName(), isEnter);
                    }
                    @Override
                    public class_2561 method_5476() {
                        return class_2561.method_43471("gui.mjtm.gate_settings");
                    }
                    @Override
                    public void writeScreenOpeningData(class_3222 player, class_2540 buf) {
                        buf.method_10807(pos);
                        buf.method_10814(gate.getPresetId());
                        buf.method_10814(gate.getLineId());
                        buf.method_10814(gate.getStationName());
                        buf.writeBoolean(isEnter);
                    }
                });
            }
            return class_1269.field_5812;
        }

        // Overpay machines write pos and three strings with no trailing boolean, and use
        // OverpayWrenchScreenHandler under their own title key.
        if (be instanceof OverpayMachineBlockEntity overpay) {
            if (player instanceof class_3222 sp) {
                PacketHelper.syncPresetsToPlayer(world.method_8503(), sp);
                sp.method_17355(new ExtendedScreenHandlerFactory() {
                    @Override
                    public class_1703 createMenu(int syncId, class_1661 inv, class_1657 player) {
                        return new OverpayWrenchScreenHandler(syncId, inv, pos, overpay.getPresetId(), overpay.getLineId(), overpay.getStationName());
                    }
                    @Override
                    public class_2561 method_5476() {
                        return class_2561.method_43471("gui.mjtm.overpay_wrench_settings");
                    }
                    @Override
                    public void writeScreenOpeningData(class_3222 player, class_2540 buf) {
                        buf.method_10807(pos);
                        buf.method_10814(overpay.getPresetId());
                        buf.method_10814(overpay.getLineId());
                        buf.method_10814(overpay.getStationName());
                    }
                });
            }
            return class_1269.field_5812;
        }

        return class_1269.field_5811;
    }
}
