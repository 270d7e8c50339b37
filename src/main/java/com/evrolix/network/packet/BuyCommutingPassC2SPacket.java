/*
 * Sells a commuting pass between two stations on a line, valid for a chosen number of days. create
 * writes the machine position, ticket type id, the from and to station ids and the day count;
 * receive reads them in that order and runs the purchase inside server.execute. The purchase
 * resolves the machine, its preset, the ticket type, the line and both stations, stopping silently
 * at the first miss. It then prices the pass, takes the emeralds and credits the preset. Finally
 * it hands over a pass item whose tags record the trip and a play-time expiry.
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
import net.minecraft.class_3468;
import net.minecraft.server.MinecraftServer;

public class BuyCommutingPassC2SPacket {
    public static class_2540 create(class_2338 pos, String ticketTypeId,
            String fromStationId, String toStationId, int days) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(pos);
        buf.method_10814(ticketTypeId);
        buf.method_10814(fromStationId);
        buf.method_10814(toStationId);
        buf.writeInt(days);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
            class_3244 handler,
            class_2540 buf, PacketSender responseSender) {
        class_2338 pos = buf.method_10811();
        String ticketTypeId = buf.method_19772();
        String fromStationId = buf.method_19772();
        String toStationId = buf.method_19772();
        int days = buf.readInt();

        server.execute(() -> {
            PresetData data = PresetData.get(server);
            class_2586 be = player.method_51469().method_8321(pos);
            if (!(be instanceof TicketMachineBlockEntity blockEntity))
                return;
            TicketPreset preset = data.getPreset(blockEntity.getPresetId());
            if (preset == null)
                return;

            TicketTypeData ticketData = preset.getTicketTypes().stream()
                .filter(t -> t.getId().equals(ticketTypeId))
                .findFirst().orElse(null);
            if (ticketData == null)
                return;

            // For reserved-seat ticket types the sale goes ahead only when the linked vehicle
            // exists and has at least one car of type FREE.
            if (ticketData.isUseReservedSeat()) {
                VehicleData vehicle = preset.getVehicle(ticketData.getVehicleId());
                boolean hasFreeCar = vehicle != null && vehicle.getCars().stream()
                    .anyMatch(c -> c.getType() == CarData.CarType.FREE);
                if (!hasFreeCar)
                    return;
            }

            LineData line = preset.getLine(ticketData.getLineId());
            if (line == null)
                return;

            StationData fromStation = line.getStations().stream()
                .filter(s -> s.getId().equals(fromStationId))
                .findFirst().orElse(null);
            StationData toStation = line.getStations().stream()
                .filter(s -> s.getId().equals(toStationId))
                .findFirst().orElse(null);
            if (fromStation == null || toStation == null)
                return;

            // This check runs after all the lookups; 1 and 100 days are both accepted.
            if (days < 1 || days > 100)
                return;

            int baseCost = line.calcCost(fromStationId, toStationId);
            int normalFare = (int) Math.ceil(baseCost * ticketData.getMultiplier());
            // The day factor is 1.5 for one day and grows by 0.4 for each extra day; e.g. 3 days
            // gives 2.3 and 100 days gives 41.1.
            double multiplier = days == 1 ? 1.5 : 1.5 + 0.4 * (days - 1);
            // Worked example: a baseCost of 10 with a ticket multiplier of 1.2 gives normalFare
            // ceil(12.0) = 12. With 3 days, price = ceil(12 × 2.3) = ceil(27.6) = 28.
            int price = (int) Math.ceil(normalFare * multiplier);

            // The express fee is priced the same way and added. With an express multiplier of 0.5,
            // the example above adds ceil(ceil(5.0) × 2.3) = ceil(≈11.5) = 12, for 40 in total.
            if (ticketData.hasExpressFee()) {
                int expressFeeBase = (int) Math.ceil(baseCost * ticketData.getExpressFeeMultiplier());
                int expressFeePrice = (int) Math.ceil(expressFeeBase * multiplier);
                price += expressFeePrice;
            }

            int emeraldCount = countEmeralds(player);
            if (emeraldCount < price) {
                player.method_7353(
                    class_2561.method_43469("message.mjtm.not_enough_emeralds", price, emeraldCount), false);
                return;
            }

            removeEmeralds(player, price);

            // The full price goes into the preset's emerald balance, the same balance that
            // AddIcBalanceC2SPacket adds to.
            preset.addEmeraldBalance(price);
            data.method_80();

            // Expiry is measured against the player's play-time statistic
            long currentPlayTime = player.method_14248()
                .method_15025(class_3468.field_15419.method_14956(class_3468.field_15417));
            // The cast to long happens before the multiply. With days at most 100 the duration is
            // at most 2,400,000; e.g. 3 days adds 72,000 to the current play time.
            long validDuration = (long) days * 24000;
            long expirePlayTime = currentPlayTime + validDuration;

            class_1799 passStack = new class_1799(ModItems.COMMUTING_PASS);
            class_2487 nbt = passStack.method_7948();
            nbt.method_10582("ticket_name", ticketData.getName());
            nbt.method_10582("from_station", fromStation.getName());
            nbt.method_10582("to_station", toStation.getName());
            nbt.method_10582("from_id", fromStationId);
            nbt.method_10582("to_id", toStationId);
            nbt.method_10582("ticket_type_id", ticketTypeId);
            nbt.method_10582("preset_id", blockEntity.getPresetId());
            nbt.method_10582("line_id", ticketData.getLineId());
            // ticket_value keeps the full price paid, express fee included.
            nbt.method_10569("ticket_value", price);
            nbt.method_10569("days", days);
            nbt.method_10544("expire_play_time", expirePlayTime);
            // train_name is written only for ticket types with an express fee, so code reading the
            // pass must allow for it being absent.
            if (ticketData.hasExpressFee()) {
                nbt.method_10582("train_name", ticketData.getTrainName());
            }

            if (!player.method_7270(passStack)) player.method_7328(passStack, false);
            player.method_7353(
                class_2561.method_43469("message.mjtm.pass_purchased", price, days), false);
        });
    }

    private static int countEmeralds(class_3222 player) {
        int count = 0;
        for (class_1799 stack : player.method_31548().field_7547) {
            if (stack.method_31574(class_1802.field_8687))
                count += stack.method_7947();
        }
        return count;
    }

    /**
     * Matching stacks are reduced in inventory order until remaining reaches 0, which the price
     * check beforehand guarantees.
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
