/*
 * Implements a facing block with a block entity that opens an overpay screen when a player uses it
 * on the server. The block entity provides the preset id and the station name, and a used ticket
 * in the main hand adds its ticket type, from id, to id and car name. The same values go to the
 * server-side screen handler and, in a fixed order, into the screen-opening data sent to the
 * client.
 */
package com.evrolix.block;

import com.evrolix.block.entity.OverpayMachineBlockEntity;
import com.evrolix.item.ModItems;
import com.evrolix.item.WrenchItem;
import com.evrolix.network.PacketHelper;
import com.evrolix.screen.overpay.OverpayMachineScreenHandler;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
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

public class OverpayMachineBlock extends class_2237 {

    public static final class_2753 FACING = class_2741.field_12481;

    public OverpayMachineBlock(class_4970.class_2251 settings) {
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
        return new OverpayMachineBlockEntity(pos, state);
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
        // Checks the item in the hand that was used, so a wrench in either hand returns pass
        // before any screen opens.
        if (player.method_5998(hand).method_7909() instanceof WrenchItem) return class_1269.field_5811;
        class_2586 be = world.method_8321(pos);
        if (!(be instanceof OverpayMachineBlockEntity machine)) return class_1269.field_5811;
        // An empty preset id means the machine has not been set up, so the player gets a message
        // and no screen opens.
        if (machine.getPresetId().isEmpty()) {
            player.method_7353(
                    class_2561.method_43471("message.mjtm.configure_with_wrench"),
                    false);
            return class_1269.field_5812;
        }
        if (player instanceof class_3222 sp) {
            // Sends the preset data to this player every time, just before the screen opens.
            PacketHelper.syncPresetsToPlayer(world.method_8503(), sp);

            // Details of a used ticket held in the main hand, if any
            class_1799 mainHand = player.method_6047();
            // A ticket counts only if it is a used ticket that already has NBT; without one, all
            // four values stay as empty strings.
            boolean hasTicket = mainHand.method_31574(ModItems.USED_TICKET)
                    && mainHand.method_7969() != null;
            String ticketTypeId = hasTicket
                    ? mainHand.method_7969().method_10558("ticket_type_id") : "";
            String fromId = hasTicket
                    ? mainHand.method_7969().method_10558("from_id") : "";
            String toId = hasTicket
                    ? mainHand.method_7969().method_10558("to_id") : "";
            // The car name is read only when the key is present, and otherwise stays empty like
            // the other values.
            String carName = hasTicket &&
                    mainHand.method_7969().method_10545("car_name")
                    ? mainHand.method_7969().method_10558("car_name") : "";

            sp.method_17355(new ExtendedScreenHandlerFactory() {
                @Override
                public class_2561 method_5476() {
                    return class_2561.method_43471("gui.mjtm.overpay_machine_title");
                }
                @Override
                public class_1703 createMenu(int syncId,
                                                class_1661 inv, class_1657 p) {
                    // The server-side handler gets the same values that writeScreenOpeningData
                    // puts into the buffer.
                    return new OverpayMachineScreenHandler(
                            syncId, inv, pos,
                            machine.getPresetId(),
                            machine.getStationName(),
                            ticketTypeId, fromId, toId, carName);
                }
                @Override
                public void writeScreenOpeningData(
                        class_3222 player,
                        class_2540 buf) {
                    // Values are written in a fixed order, so the client must read them in the
                    // same order: position, preset id, station name, ticket type id, from id, to
                    // id, car name.
                    buf.method_10807(pos);
                    buf.method_10814(machine.getPresetId());
                    buf.method_10814(machine.getStationName());
                    buf.method_10814(ticketTypeId);
                    buf.method_10814(fromId);
                    buf.method_10814(toId);
                    buf.method_10814(carName);
                }
            });
        }
        return class_1269.field_5812;
    }

    @Override
    public class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // Outline covers the tall shape defined above.
        return SHAPE;
    }
}
