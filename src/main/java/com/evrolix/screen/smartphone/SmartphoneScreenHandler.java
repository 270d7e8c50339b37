/*
 * Carries one player's UUID string, coupon balance and list of reservation entries to a screen.
 * The server constructor takes these values directly and keeps the list reference it is given. The
 * client constructor rebuilds the same values by reading a buffer in a fixed order, so whatever
 * writes that buffer must use exactly the same order. The getters expose the values, method_7597
 * returns true for any player, and method_7601 always returns class_1799.field_8037.
 */
package com.evrolix.screen.smartphone;

import com.evrolix.data.ReservationData;
import com.evrolix.screen.ModScreens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2540;

public class SmartphoneScreenHandler extends class_1703 {
    private final String playerUuid;
    private final List<ReservationData.ReservationEntry> reservations;
    private final int couponBalance;

    // サーバー側コンストラクタ
    public SmartphoneScreenHandler(int syncId, class_1661 inventory,
                                   String playerUuid,
                                   List<ReservationData.ReservationEntry> reservations,
                                   int couponBalance) {
        super(ModScreens.SMARTPHONE_SCREEN_HANDLER, syncId);
        this.playerUuid   = playerUuid;
        this.reservations = reservations;
        this.couponBalance = couponBalance;
    }

    // クライアント側コンストラクタ
    public SmartphoneScreenHandler(int syncId, class_1661 inventory, class_2540 buf) {
        super(ModScreens.SMARTPHONE_SCREEN_HANDLER, syncId);
        this.playerUuid   = buf.method_19772();
        this.couponBalance = buf.readInt();
        // The entry count follows the UUID and the balance. A count of zero or a negative count
        // skips the loop and leaves the list empty.
        int size = buf.readInt();
        reservations = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Each entry is read as seven strings and then two ints, in the order the constructor
            // takes them. Swapping any read here shifts every later field and every later entry.
            ReservationData.ReservationEntry entry = new ReservationData.ReservationEntry(
                buf.method_19772(), buf.method_19772(),
                buf.method_19772(), buf.method_19772(),
                buf.method_19772(), buf.method_19772(),
                buf.method_19772(), buf.readInt(), buf.readInt()
            );
            // reservationId is not a constructor argument, so it is read last for each entry and
            // assigned afterwards. The writer must place it after the two ints.
            entry.reservationId = buf.method_19772();
            reservations.add(entry);
        }
    }

    public String getPlayerUuid() { return playerUuid; }
    public int getCouponBalance() { return couponBalance; }
    public List<ReservationData.ReservationEntry> getReservations() { return reservations; }

    @Override public boolean method_7597(class_1657 player) { return true; }
    @Override public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }
}
