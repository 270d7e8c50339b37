/*
 * Handles a client purchase at a ticket machine for one or more people. create writes the payload
 * and receive reads it back in the same order. On the server thread it resolves the machine's
 * preset, ticket type, line, stations and optional car. It prices one ticket, multiplies by the
 * head count, and checks and removes the emeralds. It credits the preset's balance and then issues
 * one TICKET per person.
 */
package com.evrolix.network.packet;

import com.evrolix.block.entity.TicketMachineBlockEntity;
import com.evrolix.data.CarData;
import com.evrolix.data.LineData;
import com.evrolix.data.PresetData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TicketTypeData;
import com.evrolix.data.VehicleData;
import com.evrolix.item.ModItems;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public class BuyTicketC2SPacket {

    /**
     * personCount is written as an int between the strings, and the empty car id means no car.
     */
    public static class_2540 create(class_2338 pos, String ticketId, String fromId, String toId, int personCount, String carId) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(pos);
        buf.method_10814(ticketId);
        buf.method_10814(fromId);
        buf.method_10814(toId);
        buf.writeInt(personCount);
        buf.method_10814(carId);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler, class_2540 buf,
                               PacketSender responseSender) {
        class_2338 pos = buf.method_10811();
        String ticketId = buf.method_19772();
        String fromId = buf.method_19772();
        String toId = buf.method_19772();
        int personCount = buf.readInt();
        String carId = buf.method_19772();

        server.execute(() -> {
            // A head count below 1 is rejected before anything is looked up or charged.
            if (personCount < 1) return;
            PresetData data = PresetData.get(server);

            class_2586 blockEntity = player.method_51469().method_8321(pos);
            // The preset comes from the machine found at the sent position, so a client cannot
            // pick a preset directly.
            if (!(blockEntity instanceof TicketMachineBlockEntity machine)) return;

            TicketPreset preset = data.getPreset(machine.getPresetId());
            if (preset == null) return;

            TicketTypeData ticket = preset.getTicketTypes().stream()
                    .filter(t -> t.getId().equals(ticketId))
                    .findFirst().orElse(null);
            if (ticket == null) return;

            LineData line = preset.getLine(ticket.getLineId());
            if (line == null) return;

            // 出発駅と到着駅を取得する
            StationData from = line.getStations().stream()
                    .filter(s -> s.getId().equals(fromId))
                    .findFirst().orElse(null);
            StationData to = line.getStations().stream()
                    .filter(s -> s.getId().equals(toId))
                    .findFirst().orElse(null);

            // Both station ids must exist on the ticket type's line; otherwise the purchase ends
            // silently with no charge.
            if (from == null || to == null) return;

            int baseCost = line.calcCost(fromId, toId);
            int normalFare = (int) Math.ceil(baseCost * ticket.getMultiplier());
            // The express fare is 0 unless the ticket type has an express fee. For example, cost
            // 10 with multiplier 0.5 gives 5.
            int expressFare = ticket.hasExpressFee()
                    ? (int) Math.ceil(baseCost * ticket.getExpressFeeMultiplier()) : 0;

            CarData car = null;
            if (!carId.isEmpty()) {
                for (VehicleData v : preset.getVehicles()) {
                    car = v.getCars().stream().filter(c -> c.getId().equals(carId)).findFirst().orElse(null);
                    if (car != null) break;
                }
            }
            // The car fee is scaled from the same base cost and rounded up, and is 0 when no car
            // id was sent or none matched.
            int carFare = car != null ? (int) Math.ceil(baseCost * car.getFeeMultiplier()) : 0;

            // The sum is computed in long so a large head count cannot wrap. For example, (15 + 5
            // + 3) × 4 = 92. Totals above Integer.MAX_VALUE or below zero abort the purchase
            // before any charge.
            long fullCost = ((long) normalFare + expressFare + carFare) * personCount;
            if (fullCost < 0 || fullCost > Integer.MAX_VALUE) return;
            int totalCost = (int) fullCost;

            // エメラルド支払い確認
            int emeraldCount = countEmeralds(player);
            // If the player is short, they get a message with the total and their count, and
            // nothing is removed or issued.
            if (emeraldCount < totalCost) {
                player.method_7353(class_2561.method_43469("message.mjtm.not_enough_emeralds", totalCost, emeraldCount), false);
                return;
            }

            // エメラルド消費
            removeEmeralds(player, totalCost);
            // プリセットの利益に加算
            preset.addEmeraldBalance(totalCost);
            // Payment and the balance update both finish before any ticket is created.
            data.method_80();

            // チケットを発行
            for (int i = 0; i < personCount; i++) {
                // Each person gets a separate stack of one ticket carrying the same tag data.
                class_1799 ticketStack = new class_1799(ModItems.TICKET);

                class_2487 nbt = ticketStack.method_7948();

                nbt.method_10582("ticket_name", ticket.getName());
                nbt.method_10582("from_station", from.getName());
                nbt.method_10582("to_station", to.getName());
                nbt.method_10582("from_id", fromId);
                nbt.method_10582("to_id", toId);
                // The division is exact because totalCost is the per-person fare times
                // personCount, so 92 / 4 gives 23.
                nbt.method_10569("ticket_value", totalCost / personCount); // 1枚あたりの額
                nbt.method_10582("ticket_type_id", ticketId); // プリセットとの紐づけID

                if (ticket.hasExpressFee()) {
                    nbt.method_10582("train_name", ticket.getTrainName());
                    // Unlike the overpay handler, express_fee and car_fee here hold the full
                    // per-person amounts.
                    nbt.method_10569("express_fee", expressFare);
                }
                if (car != null) {
                    nbt.method_10582("car_name", car.getCarName());
                    nbt.method_10569("car_number", car.getCarNumber());
                    nbt.method_10582("seat_type", car.getType() == CarData.CarType.RESERVED ? "指定席" : "自由席");
                    nbt.method_10569("car_fee", carFare);
                }

                // A ticket that does not fit in the inventory goes to method_7328, once per
                // ticket.
                if (!player.method_7270(ticketStack)) player.method_7328(ticketStack, false);
            }

            player.method_7353(class_2561.method_43469("message.mjtm.ticket_purchased", totalCost), false);
        });
    }

    /**
     * Adds up the counts of every emerald stack in the field_7547 list.
     */
    private static int countEmeralds(class_3222 player) {
        int count = 0;
        for (class_1799 stack : player.method_31548().field_7547) {
            if (stack.method_31574(class_1802.field_8687)) count += stack.method_7947();
        }
        return count;
    }

    /**
     * Removes in list order until the amount is met; callers check the count first, so the full
     * amount is always available.
     */
    private static void removeEmeralds(class_3222 player, int amount) {
        int remaining = amount;
        for (class_1799 stack : player.method_31548().field_7547) {
            if (stack.method_31574(class_1802.field_8687) && remaining > 0) {
                int remove = Math.min(stack.method_7947(), remaining);
                stack.method_7934(remove);
                remaining -= remove;
            }
        }
    }
}
