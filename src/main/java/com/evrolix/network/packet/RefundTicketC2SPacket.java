/*
 * Server-side handler that refunds the ticket in the player's main hand for as many emeralds as
 * the value stored on it. The position sent with the packet is read but not used, so the refund
 * depends only on the held item.
 */
package com.evrolix.network.packet;

import com.evrolix.item.ModItems;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public class RefundTicketC2SPacket {

    public static class_2540 create(class_2338 pos) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(pos);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                                class_3244 handler,
                                class_2540 buf, PacketSender responseSender) {
        buf.method_10811(); // pos は参照しないが読み飛ばす
        server.execute(() -> {
            // 主手の切符を取得
            class_1799 mainHand = player.method_6047();
            // Only the mod's ticket item qualifies; anything else gets a message and nothing
            // changes.
            if (!mainHand.method_31574(ModItems.TICKET)) {
                player.method_7353(
                        class_2561.method_43471("message.mjtm.no_ticket_in_mainhand"), false);
                return;
            }

            class_2487 nbt = mainHand.method_7969();
            // A ticket with no NBT at all is dropped here without any message.
            if (nbt == null) return;

            // A missing key reads as 0, so a ticket without a stored value lands in the
            // not-refundable branch.
            int value = nbt.method_10550("ticket_value");
            if (value <= 0) {
                player.method_7353(
                        class_2561.method_43471("message.mjtm.ticket_not_refundable"), false);
                return;
            }

            // 切符を消費してエメラルドを返還
            mainHand.method_7934(1);
            class_1799 emeralds = new class_1799(class_1802.field_8687, value);
            if (!player.method_7270(emeralds)) player.method_7328(emeralds, false);

            player.method_7353(
                    class_2561.method_43469("message.mjtm.refund_success", value), false);
        });
    }
}
