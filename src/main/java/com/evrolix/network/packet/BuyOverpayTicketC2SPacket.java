/*
 * Handles a client request to settle the fare for a used ticket at an overpay machine, charging
 * the extra emeralds when the rider alights beyond the station printed on the ticket. The client
 * builds the payload with create, and receive reads it back in the same order. The work then runs
 * inside server.execute. It validates the held ticket, the machine, the preset, the ticket type
 * and the stations, then computes the fare difference. It takes the emeralds, adds them to the
 * preset's balance, swaps one held used ticket for a new one, and reports the result in chat.
 */
package com.evrolix.network.packet;

import com.evrolix.block.entity.OverpayMachineBlockEntity;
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

public class BuyOverpayTicketC2SPacket {

    /**
     * Writes the position, then the four strings in this order; receive must read them in the same
     * order or every field after a mismatch is misread.
     */
    public static class_2540 create(class_2338 pos, String ticketTypeId, String fromId, String toId, String carId) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(pos);
        buf.method_10814(ticketTypeId);
        buf.method_10814(fromId);
        // The car id may be an empty string, which the server treats as no car chosen.
        buf.method_10814(toId); // 切符に記載の到着駅
        buf.method_10814(carId);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler, class_2540 buf,
                               PacketSender responseSender) {
        class_2338 pos = buf.method_10811();
        String ticketTypeId = buf.method_19772();
        String fromId = buf.method_19772();
        String toId = buf.method_19772();
        String carId = buf.method_19772();

        // Everything after decoding runs on the server thread, where it can touch the world, the
        // inventory and the preset data.
        server.execute(() -> {
            // Stops before any charge if the main hand holds no USED_TICKET, telling the player
            // why.
            if (!player.method_6047().method_31574(ModItems.USED_TICKET)) {
                player.method_7353(class_2561.method_43471("message.mjtm.no_ticket_in_mainhand"), false);
                return;
            }
            class_2586 blockEntity = player.method_51469().method_8321(pos);
            // The preset is taken from the machine found at the given position, not from the
            // client, and the request is dropped silently if that block is not an overpay machine.
            if (!(blockEntity instanceof OverpayMachineBlockEntity be)) return;

            PresetData presetData = PresetData.get(server);
            TicketPreset preset = presetData.getPreset(be.getPresetId());
            if (preset == null) return;

            TicketTypeData ticket = preset.getTicketTypes().stream()
                    .filter(t -> t.getId().equals(ticketTypeId))
                    .findFirst().orElse(null);
            if (ticket == null) return;

            LineData line = preset.getLine(ticket.getLineId());
            if (line == null) return;

            // 精算機の駅名に一致する駅を降車駅とする
            StationData destStation = line.getStations().stream()
                    .filter(s -> s.getName().equals(be.getStationName()))
                    .findFirst().orElse(null);
            // The alighting station is matched by the machine's station name, not by id. With
            // duplicate names the first station in list order wins, and with no match the request
            // ends with no message.
            if (destStation == null) return;

            StationData from = line.getStations().stream()
                    .filter(s -> s.getId().equals(fromId))
                    .findFirst().orElse(null);
            StationData to = line.getStations().stream()
                    .filter(s -> s.getId().equals(toId))
                    .findFirst().orElse(null);

            if (ticket == null || from == null || to == null) return;

            // 切符購入時の区間の料金
            int originalCost = line.calcCost(fromId, toId);
            // Fares are rounded up after scaling. For example, a cost of 10 with multiplier 1.5
            // gives 15, and a real cost of 14 gives 21.
            int originalFare = (int) Math.ceil(originalCost * ticket.getMultiplier());

            // 降車駅（精算機設置箇所）までの実際の料金
            int actualCost = line.calcCost(fromId, destStation.getId());
            int actualFare = (int) Math.ceil(actualCost * ticket.getMultiplier());

            int originalExpress = ticket.hasExpressFee()
                    ? (int) Math.ceil(originalCost * ticket.getExpressFeeMultiplier()) : 0;
            // Express fees use the same original and actual costs with the express multiplier;
            // with multiplier 0.5, costs 10 and 14 give 5 and 7.
            int actualExpress = ticket.hasExpressFee()
                    ? (int) Math.ceil(actualCost * ticket.getExpressFeeMultiplier()) : 0;

            // 車両料金差額
            CarData car = null;
            int carFare = 0;
            // An empty car id skips the car surcharge; otherwise vehicles are searched in order
            // and the first car with that id is used.
            if (!carId.isEmpty()) {
                for (VehicleData v : preset.getVehicles()) {
                    car = v.getCars().stream().filter(c -> c.getId().equals(carId)).findFirst().orElse(null);
                    if (car != null) break;
                }
                if (car != null) {
                    int originalCarFare = (int) Math.ceil(originalCost * car.getFeeMultiplier());
                    int actualCarFare = (int) Math.ceil(actualCost * car.getFeeMultiplier());
                    // The car difference is floored at zero on its own. With multiplier 0.2,
                    // ceil(2.0)=2 and ceil(2.8)=3, giving 1.
                    carFare = Math.max(0, actualCarFare - originalCarFare);
                }
            }

            // Sums the base, express and car differences and floors the total at zero, so
            // alighting before the printed station never refunds. With the numbers above: 6 + 2 +
            // 1 = 9.
            int diff = Math.max(0, actualFare - originalFare + (actualExpress - originalExpress) + carFare);

            // エメラルド支払い処理
            if (diff > 0) {
                int emeraldCount = countEmeralds(player);
                // If short, the player sees the amount due and the emeralds held, and nothing is
                // taken, including the held ticket.
                if (emeraldCount < diff) {
                    player.method_7353(class_2561.method_43469("message.mjtm.not_enough_emeralds", diff, emeraldCount), false);
                    return;
                }
                // Safe to remove here because the count check above guarantees the inventory holds
                // at least diff emeralds.
                removeEmeralds(player, diff);
                // プリセットの利益にも加算
                preset.addEmeraldBalance(diff);
                presetData.method_80();
            }

            // 手に持っている使用済み切符を消費
            class_1799 held = player.method_6047();
            // The main hand is checked again on the live stack, and exactly one used ticket is
            // consumed even if the stack holds more.
            if (held.method_31574(ModItems.USED_TICKET)) {
                held.method_7934(1);
            }

            // 新しい切符を発行
            class_1799 ticketStack = new class_1799(ModItems.USED_TICKET);
            class_2487 nbt = ticketStack.method_7948();

            nbt.method_10582("ticket_name", ticket.getName());
            // 人間が読める駅名を保存する
            nbt.method_10582("from_station", from.getName());
            nbt.method_10582("to_station", destStation.getName());
            // ticket_value records only the amount paid at this machine, 0 when nothing was due,
            // not the full fare.
            nbt.method_10569("ticket_value", diff);
            nbt.method_10582("ticket_type_id", ticketTypeId);
            nbt.method_10582("from_id", fromId);
            // to_id and to_station take the alighting station, not the ticket's original
            // destination, so the new ticket describes the actual trip.
            nbt.method_10582("to_id", destStation.getId());
            nbt.method_10556("is_overpay", true);

            if (ticket.hasExpressFee()) {
                nbt.method_10582("train_name", ticket.getTrainName());
                // express_fee stores the express difference alone, floored at zero like the total.
                nbt.method_10569("express_fee", Math.max(0, actualExpress - originalExpress));
            }

            if (car != null) {
                nbt.method_10582("car_name", car.getCarName());
                nbt.method_10569("car_number", car.getCarNumber());
                nbt.method_10582("seat_type", car.getType() == CarData.CarType.RESERVED ? "指定席" : "自由席");
                nbt.method_10569("car_fee", carFare);
            }

            // If the new ticket does not fit in the inventory, it is passed to method_7328
            // instead.
            if (!player.method_7270(ticketStack)) player.method_7328(ticketStack, false);

            // The issued message and the fare text are resolved to plain strings and joined into
            // one literal message.
            String fareText = diff > 0
                    ? class_2561.method_43469("message.mjtm.additional_fare_paid", diff).getString()
                    : class_2561.method_43471("message.mjtm.no_additional_fare").getString();
            player.method_7353(class_2561.method_43470(
                    class_2561.method_43471("message.mjtm.overpay_ticket_issued").getString() + fareText), false);
        });
    }

    /**
     * Adds up the counts of every emerald stack in the inventory's field_7547 list.
     */
    private static int countEmeralds(class_3222 player) {
        int count = 0;
        for (class_1799 stack : player.method_31548().field_7547) {
            if (stack.method_31574(class_1802.field_8687)) count += stack.method_7947();
        }
        return count;
    }

    /**
     * Takes from stacks in list order until the amount is met. With stacks of 64 and 10 and an
     * amount of 70, the first empties and the second drops to 4.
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
