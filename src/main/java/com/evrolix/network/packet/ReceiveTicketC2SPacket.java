/*
 * Server-side handler for a player claiming a paid reservation at a ticket machine. The client
 * sends the machine's block position and a reservation id. On the server thread, the handler finds
 * that player's reservation whose id and preset both match the machine, issues one ticket item per
 * person, then deletes the reservation. The reservation must already exist, as stored by the
 * reserve handler, and a second claim finds nothing because the first one removed it.
 */
package com.evrolix.network.packet;

import com.evrolix.block.entity.TicketMachineBlockEntity;
import com.evrolix.data.ReservationData;
import com.evrolix.item.ModItems;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public class ReceiveTicketC2SPacket {

    /**
     * Writes the position first and the id second; receive must read them in that same order.
     */
    public static class_2540 create(class_2338 pos, String reservationId) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(pos);
        buf.method_10814(reservationId);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                                class_3244 handler,
                                class_2540 buf, PacketSender responseSender) {
        // Both fields are read off the buffer before scheduling; the world and saved data are only
        // touched inside server.execute, on the server thread.
        class_2338 pos = buf.method_10811();
        String reservationId = buf.method_19772();
        server.execute(() -> {
            class_2586 be = player.method_51469().method_8321(pos);
            // If the position no longer holds a ticket machine, the request ends without any
            // message.
            if (!(be instanceof TicketMachineBlockEntity machine)) return;

            String uuid = player.method_5845();
            ReservationData reservationData = ReservationData.get(server);
            List<ReservationData.ReservationEntry> reservations = reservationData.getReservations(uuid);

            // The preset check ties a reservation to machines of the preset it was bought for, so
            // the right id at another preset's machine counts as no match.
            ReservationData.ReservationEntry matched = reservations.stream()
                    .filter(e -> e.reservationId.equals(reservationId) && e.presetId.equals(machine.getPresetId()))
                    .findFirst().orElse(null);

            if (matched == null) {
                player.method_7353(
                        class_2561.method_43471("message.mjtm.no_receivable_reservation"), false);
                return;
            }

            // 予約券を人数分発行
            for (int i = 0; i < matched.personCount; i++) {
                class_1799 ticketStack = new class_1799(ModItems.TICKET);
                class_2487 nbt = ticketStack.method_7948();
                nbt.method_10582("ticket_name", matched.ticketTypeName);
                nbt.method_10582("from_station", matched.fromName);
                nbt.method_10582("to_station", matched.toName);
                // Uses integer division: a 100-emerald reservation for 3 people stores 33 on each
                // ticket, and that stored value is what the refund handler pays back.
                nbt.method_10569("ticket_value", matched.totalCost / matched.personCount);
                // 識別用ID
                nbt.method_10582("ticket_type_id", matched.ticketTypeId);
                nbt.method_10582("from_id", matched.fromId);
                nbt.method_10582("to_id", matched.toId);
                nbt.method_10582("line_id", matched.lineId);
                // An empty train name means the ticket type had no express fee, so the express
                // keys are left off the NBT entirely rather than written as zero.
                if (!matched.trainName.isEmpty()) {
                    nbt.method_10582("train_name", matched.trainName);
                    nbt.method_10569("express_fee", matched.expressFee);
                }
                if (!matched.carName.isEmpty()) {
                    nbt.method_10582("car_name", matched.carName);
                    nbt.method_10569("car_number", matched.carNumber);
                    nbt.method_10582("seat_type", matched.seatType);
                    nbt.method_10569("car_fee", matched.carFee);
                }
                // Gives the stack to the player, and drops it into the world when it does not fit
                // in the inventory.
                if (!player.method_7270(ticketStack)) player.method_7328(ticketStack, false);
            }

            // 予約削除
            reservationData.removeReservation(uuid, matched.reservationId);
            player.method_7353(
                    class_2561.method_43471("message.mjtm.ticket_received"), false);
        });
    }
}
