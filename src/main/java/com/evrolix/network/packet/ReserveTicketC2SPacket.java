/*
 * Server-side handler that prices and pays for a ticket reservation. It resolves the preset,
 * ticket type, line and both stations from ids, then builds a per-person fare from the line's base
 * cost plus optional express and car surcharges, multiplied by party size. It then applies any
 * active sale and smartphone coupons, takes the emeralds, credits the preset's balance and grants
 * 35% back as coupons. Finally it stores a reservation entry that the receive handler later turns
 * into tickets.
 */
package com.evrolix.network.packet;

import com.evrolix.data.CarData;
import com.evrolix.data.LineData;
import com.evrolix.data.NoticeData;
import com.evrolix.data.NoticeEntry;
import com.evrolix.data.PresetData;
import com.evrolix.data.ReservationData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TicketTypeData;
import com.evrolix.data.VehicleData;
import com.evrolix.item.ModItems;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public class ReserveTicketC2SPacket {

    /**
     * Field order here must match the read order in receive exactly, including the two ints placed
     * among the strings.
     */
    public static class_2540 create(String presetId, String ticketTypeId,
                                          String fromId, String toId, int personCount,
                                          String carId, int useCoupons) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(presetId);
        buf.method_10814(ticketTypeId);
        buf.method_10814(fromId);
        buf.method_10814(toId);
        buf.writeInt(personCount);
        buf.method_10814(carId);
        buf.writeInt(useCoupons);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                                class_3244 handler,
                                class_2540 buf, PacketSender responseSender) {
        String presetId  = buf.method_19772();
        String ticketTypeId = buf.method_19772();
        String fromId    = buf.method_19772();
        String toId      = buf.method_19772();
        int personCount  = buf.readInt();
        String carId     = buf.method_19772();
        int useCoupons   = buf.readInt();

        server.execute(() -> {
            // Zero or negative party sizes are refused before any lookup; the receive handler
            // later divides the total by this count.
            if (personCount < 1) return;
            PresetData presetData = PresetData.get(server);
            TicketPreset preset = presetData.getPreset(presetId);
            if (preset == null) return;

            TicketTypeData ticket = preset.getTicketTypes().stream()
                    .filter(t -> t.getId().equals(ticketTypeId)).findFirst().orElse(null);
            if (ticket == null) return;

            LineData line = preset.getLine(ticket.getLineId());
            if (line == null) return;

            StationData from = line.getStations().stream().filter(s -> s.getId().equals(fromId)).findFirst().orElse(null);
            StationData to   = line.getStations().stream().filter(s -> s.getId().equals(toId)).findFirst().orElse(null);
            // Both stations must be on the ticket type's line, so an id from another line fails
            // here.
            if (from == null || to == null) return;

            // 料金計算
            int baseCost = line.calcCost(fromId, toId);
            // Each charge is rounded up separately: base 10 with multiplier 1.5 gives 15, express
            // multiplier 0.25 gives ceil(2.5)=3, and car multiplier 0.3 gives 3, so one person
            // pays 21 and two people pay 42.
            int normalFare = (int) Math.ceil(baseCost * ticket.getMultiplier());
            int expressFare = ticket.hasExpressFee() ? (int) Math.ceil(baseCost * ticket.getExpressFeeMultiplier()) : 0;
            int carFare = 0;
            CarData car = null;
            // An empty car id means no car choice. Otherwise the first car with that id in any of
            // the preset's vehicles is used, and car ends up null if none matches.
            if (!carId.isEmpty()) {
                outer:
                for (VehicleData v : preset.getVehicles()) {
                    car = v.getCars().stream().filter(c -> c.getId().equals(carId)).findFirst().orElse(null);
                    if (car != null) {
                        carFare = (int) Math.ceil(baseCost * car.getFeeMultiplier());
                        break outer;
                    }
                }
            }
            // The sum is computed as a long so a large party cannot wrap around, and a total
            // outside the int range ends the reservation with no message.
            long fullCost = ((long) normalFare + expressFare + carFare) * personCount;
            if (fullCost < 0 || fullCost > Integer.MAX_VALUE) return;
            int totalCost = (int) fullCost;

            // セール適用
            NoticeData noticeData = NoticeData.get(server);
            NoticeEntry sale = noticeData.getActiveSale(presetId);
            if (sale != null) {
                // The discount is rounded up: 42 at 15% gives ceil(6.3)=7 off, leaving 35.
                int discount = (int) Math.ceil(totalCost * sale.getDiscountPercent() / 100.0);
                totalCost = totalCost - discount;
            }

            // クーポン使用（残高の減算は支払い成功後）
            class_2487 couponNbt = null;
            int couponsUsed = 0;
            if (useCoupons > 0) {
                class_1799 smartphone = findSmartphone(player);
                if (smartphone != null) {
                    couponNbt = smartphone.method_7948();
                    int current = couponNbt.method_10550("coupon_balance");
                    // Coupons are capped by the request, the phone's balance and the remaining
                    // total: asking for 10 with a balance of 4 on a price of 35 uses 4, leaving
                    // 31. Only the first smartphone found is read.
                    couponsUsed = Math.min(useCoupons, Math.min(current, totalCost));
                    totalCost -= couponsUsed;
                }
            }

            totalCost = Math.max(0, totalCost);

            // エメラルド所持確認・差し引き
            int emeraldCount = countEmeralds(player);
            if (emeraldCount < totalCost) {
                player.method_7353(class_2561.method_43469("message.mjtm.not_enough_emeralds", totalCost, emeraldCount), false);
                return;
            }
            removeEmeralds(player, totalCost);
            // The coupon balance is lowered only after the emeralds were removed, and it re-reads
            // the stored value rather than using the earlier snapshot.
            if (couponNbt != null) {
                couponNbt.method_10569("coupon_balance", couponNbt.method_10550("coupon_balance") - couponsUsed);
            }

            // プリセットの残高にエメラルドを加算
            preset.addEmeraldBalance(totalCost);
            presetData.method_80();

            // クーポン付与（払った額の35%）
            int earnedCoupons = (int)(totalCost * 0.35);
            if (earnedCoupons > 0) {
                // Earned coupons go to the first smartphone in the main inventory; with no
                // smartphone they are not recorded anywhere.
                class_1799 smp = findSmartphone(player);
                if (smp != null) {
                    class_2487 rewardNbt = smp.method_7948();
                    int cur = rewardNbt.method_10550("coupon_balance");
                    rewardNbt.method_10569("coupon_balance", cur + earnedCoupons);
                }
            }

            // 予約を登録
            ReservationData reservationData = ReservationData.get(server);
            String trainName = ticket.hasExpressFee() ? ticket.getTrainName() : "";
            String carName = car != null ? car.getCarName() : "";
            // Without a car choice the seat type is the non-reserved label; only a car of type
            // RESERVED gets the reserved label.
            String seatType = car != null ? (car.getType() == CarData.CarType.RESERVED ? "指定席" : "自由席") : "自由席";
            ReservationData.ReservationEntry entry = new ReservationData.ReservationEntry(
                    presetId, ticketTypeId, ticket.getName(), fromId, from.getName(), toId, to.getName(), personCount, totalCost);
            entry.lineId = ticket.getLineId();
            entry.trainName = trainName;
            entry.expressFee = expressFare;
            entry.carName = carName;
            entry.carNumber = car != null ? car.getCarNumber() : 0;
            entry.seatType = seatType;
            entry.carFee = carFare;
            // The entry is keyed by the player's UUID string, the same key receive uses to look it
            // up.
            reservationData.addReservation(player.method_5845(), entry);

            String couponInfo = "";
            if (earnedCoupons > 0) {
                couponInfo = class_2561.method_43469("message.mjtm.coupon_earned", earnedCoupons).getString();
            }
            player.method_7353(class_2561.method_43469("message.mjtm.ticket_reserved", totalCost, couponInfo), false);
        });
    }

    /**
     * Scans only the main inventory list and returns the first smartphone stack, or null when
     * there is none.
     */
    private static class_1799 findSmartphone(class_3222 player) {
        for (class_1799 stack : player.method_31548().field_7547) {
            if (stack.method_31574(ModItems.SMARTPHONE)) return stack;
        }
        return null;
    }

    private static int countEmeralds(class_3222 player) {
        int count = 0;
        for (class_1799 stack : player.method_31548().field_7547) {
            if (stack.method_31574(class_1802.field_8687)) count += stack.method_7947();
        }
        return count;
    }

    /**
     * Takes emeralds stack by stack in inventory order until the amount is met; the caller checks
     * countEmeralds first, because this loop only stops when the list ends.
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
