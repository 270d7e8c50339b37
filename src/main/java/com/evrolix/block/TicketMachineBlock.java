/*
 * Implements a facing ticket machine block with a block entity that opens a ticket purchase screen
 * when a player uses it on the server. The block entity provides a preset id and a set of line
 * ids. Preset and reservation data are sent to the player first, and then the screen opens with
 * the same preset and line ids on both sides.
 */
package com.evrolix.block;

import com.evrolix.block.entity.TicketMachineBlockEntity;
import com.evrolix.network.PacketHelper;
import com.evrolix.screen.machine.TicketMachineScreenHandler;

import java.util.Set;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

public class TicketMachineBlock extends class_2237 {

    public static final class_2753 FACING = class_2741.field_12481;

    public TicketMachineBlock(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9595().method_11664().method_11657(FACING, class_2350.field_11043));
    }

    /**
     * Nearly two blocks tall: 31.5 sixteenths high and inset half a pixel on each horizontal side.
     */
    private static final class_265 SHAPE = class_2248.method_9541(0.5, 0, 0.5, 15.5, 31.5, 15.5);

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new TicketMachineBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // Faces the opposite of the placing player's look direction, so the front turns toward
        // them.
        return method_9564().method_11657(FACING, ctx.method_8042().method_10153());
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    @Override
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos,
                              class_1657 player, class_1268 hand, class_3965 hit) {
        // Only the server opens the screen; the client just returns success.
        if (world.field_9236) return class_1269.field_5812;
        class_2586 be = world.method_8321(pos);
        if (!(be instanceof TicketMachineBlockEntity machine)) return class_1269.field_5811;
        // An empty preset id means the machine has not been set up, so the player gets a message
        // and no screen opens.
        if (machine.getPresetId().isEmpty()) {
            player.method_7353(
                    class_2561.method_43471("message.mjtm.configure_with_wrench"),
                    false);
            return class_1269.field_5812;
        }

        if (player instanceof class_3222 sp) {
            PacketHelper.syncPresetsToPlayer(world.method_8503(), sp);
            // Reservation data is sent as well as presets before the screen opens.
            PacketHelper.syncReservationsToPlayer(world.method_8503(), sp);

            String presetId = machine.getPresetId();
            // The same set object goes to the server handler and is written into the opening data,
            // so both sides get the same line ids.
            Set<String> filteredLineIds = machine.getFilteredLineIds();
            sp.method_17355(new ExtendedScreenHandlerFactory() {
                @Override
                public class_2561 method_5476() {
                    // The title is a fixed literal string, not a translation key.
                    return class_2561.method_43470("券売機");
                }
                @Override
                public class_1703 createMenu(int syncId, class_1661 inv, class_1657 p) {
                    return new TicketMachineScreenHandler(syncId, inv, pos, presetId, filteredLineIds);
                }
                @Override
                public void writeScreenOpeningData(
                        class_3222 player, class_2540 buf) {
                    buf.method_10807(pos);
                    buf.method_10814(presetId);
                    // The count goes first so the reader knows how many strings follow; for
                    // example, two line ids write 2 and then both ids in the set's iteration
                    // order.
                    buf.writeInt(filteredLineIds.size());
                    for (String id : filteredLineIds) buf.method_10814(id);
                }
            });
        }
        return class_1269.field_5812;
    }

    @Override
    public class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SHAPE;
    }
}
