/*
 * Opens a phone screen on right-click that lists the player's reservations and coupon balance, and
 * shows that balance in the tooltip. On the server, it reads the player's reservations and the
 * stack's coupon_balance, syncs notices, and then opens a handler. The same values reach the
 * server-side handler through createMenu and the client through writeScreenOpeningData.
 */
package com.evrolix.item;

import com.evrolix.data.ReservationData;
import com.evrolix.network.PacketHelper;
import com.evrolix.screen.smartphone.SmartphoneScreenHandler;

import java.util.List;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;

/**
 * スマートフォンアイテム
 * 
 * 操作方法:
 * - 右クリック: 予約・お知らせを確認するGUIを開く
 */
public class SmartphoneItem extends class_1792 {

    public SmartphoneItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        // The client only returns pass; all data reads and screen opening happen on the server.
        if (world.field_9236) {
            return class_1271.method_22427(user.method_5998(hand));
        }

        if (!(user instanceof class_3222 serverPlayer)) {
            return class_1271.method_22427(user.method_5998(hand));
        }

        // プレイヤーUUID・予約一覧・クーポン残高を取得
        class_1799 stack = user.method_5998(hand);
        // The player's UUID string is the key for the reservation lookup and is also sent to the
        // client.
        String uuid = serverPlayer.method_5845();
        List<ReservationData.ReservationEntry> reservations =
                ReservationData.get(world.method_8503()).getReservations(uuid);
        // method_7948 creates an empty tag on the stack if none exists, so coupon_balance reads as
        // 0 for a new phone.
        class_2487 smartphoneNbt = stack.method_7948();
        // Read once here, so the screen shows the balance at the moment of the click even if it
        // changes while the screen is open.
        int couponBalance = smartphoneNbt.method_10550("coupon_balance");

        // GUIを開く前にお知らせを同期
        PacketHelper.syncNoticesToPlayer(world.method_8503(), serverPlayer);

        // サーバーサイドでGUIを開く（ExtendedScreenHandlerFactory で PacketByteBuf を送る）
        serverPlayer.method_17355(new ExtendedScreenHandlerFactory() {
            @Override
            public class_1703 createMenu(
                    int syncId,
                    class_1661 playerInventory,
                    class_1657 player) {
                // The server handler is built from the same uuid, reservation list and balance
                // written to the buffer below.
                return new SmartphoneScreenHandler(syncId, playerInventory, uuid, reservations, couponBalance);
            }

            @Override
            public class_2561 method_5476() {
                return class_2561.method_43470("スマートフォン");
            }

            @Override
            public void writeScreenOpeningData(class_3222 player, class_2540 buf) {
                // The order is uuid, coupon balance, entry count, then ten fields per entry in a
                // fixed order. The reader of this buffer must use the same order and types. For
                // example, two reservations mean a count of 2 followed by 20 field values.
                buf.method_10814(uuid);
                buf.writeInt(couponBalance);
                buf.writeInt(reservations.size());
                for (ReservationData.ReservationEntry entry : reservations) {
                    buf.method_10814(entry.presetId);
                    buf.method_10814(entry.ticketTypeId);
                    buf.method_10814(entry.ticketTypeName);
                    buf.method_10814(entry.fromId);
                    buf.method_10814(entry.fromName);
                    buf.method_10814(entry.toId);
                    buf.method_10814(entry.toName);
                    buf.writeInt(entry.personCount);
                    buf.writeInt(entry.totalCost);
                    buf.method_10814(entry.reservationId);
                }
            }
        });

        // A pass result is returned after the screen is opened as well.
        return class_1271.method_22427(user.method_5998(hand));
    }

    @Override
    public void method_7851(class_1799 stack, @Nullable class_1937 world, List<class_2561> tooltip, class_1836 context) {
        // Unlike the click handler, this read never creates a tag, so a phone with no tag shows no
        // coupon line.
        class_2487 nbt = stack.method_7969();
        if (nbt != null) {
            int coupons = nbt.method_10550("coupon_balance");
            tooltip.add(class_2561.method_43470("クーポン残高: " + coupons));
        }
        // The usage hint is added whether or not the stack has a tag.
        tooltip.add(class_2561.method_43470("右クリックで予約・お知らせを確認"));
    }
}
