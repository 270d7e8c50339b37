/*
 * Sells a new IC card for one emerald. create sends only the main machine position. receive reads
 * it and then, on the server thread, checks that the player holds at least one emerald, removes
 * one, and gives a card whose "balance" tag starts at 0. Unlike the top-up and pass handlers, this
 * handler credits the emerald to no preset balance.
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

public class BuyIcCardC2SPacket {
    public static class_2540 create(class_2338 mainMachinePos) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(mainMachinePos);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
            class_3244 handler,
            class_2540 buf, PacketSender responseSender) {
        // The machine position is sent but not needed here
        buf.method_10811();

        server.execute(() -> {
            int emeraldCount = countEmeralds(player);
            // The price of one emerald is fixed in three places: this check, the removeEmeralds
            // call and this message key. Changing it means changing all three together.
            if (emeraldCount < 1) {
                player.method_7353(
                    class_2561.method_43471("message.mjtm.need_one_emerald"), false);
                return;
            }

            removeEmeralds(player, 1);

            class_1799 icCard = new class_1799(ModItems.IC_CARD);
            class_2487 nbt = icCard.method_7948();
            // AddIcBalanceC2SPacket later reads and raises this same key on the card in the
            // player's main hand.
            nbt.method_10569("balance", 0);
            if (!player.method_7270(icCard)) player.method_7328(icCard, false);
            player.method_7353(
                class_2561.method_43471("message.mjtm.ic_card_purchased"), false);
        });
    }

    private static int countEmeralds(class_3222 player) {
        int count = 0;
        for (class_1799 stack : player.method_31548().field_7547) {
            if (stack.method_31574(class_1802.field_8687)) {
                count += stack.method_7947();
            }
        }
        return count;
    }

    /**
     * With amount 1, the first matching stack loses one item and the loop takes nothing after
     * that.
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
