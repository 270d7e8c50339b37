/*
 * Tops up the IC card in the player's main hand with emeralds taken from their inventory. create
 * sends the main machine position and the amount; receive reads both and, on the server thread,
 * checks the amount, the held card and the emerald count before changing anything. The emeralds
 * are then removed. The same amount is added to the emerald balance of the preset linked to the
 * machine at that position, when one is found. The card's "balance" tag is raised by the amount.
 */
package com.evrolix.network.packet;

import com.evrolix.block.entity.TicketMachineBlockEntity;
import com.evrolix.data.PresetData;
import com.evrolix.data.TicketPreset;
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

public class AddIcBalanceC2SPacket {
    public static class_2540 create(class_2338 mainMachinePos, int emeraldAmount) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(mainMachinePos);
        buf.writeInt(emeraldAmount);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
            class_3244 handler,
            class_2540 buf, PacketSender responseSender) {
        class_2338 mainMachinePos = buf.method_10811();
        int emeraldAmount = buf.readInt();

        server.execute(() -> {
            // Zero passes this check and runs the whole flow, adding nothing.
            if (emeraldAmount < 0)
                return;
            class_1799 mainHand = player.method_6047();
            if (!mainHand.method_31574(ModItems.IC_CARD)) {
                player.method_7353(
                    class_2561.method_43471("message.mjtm.no_ic_card_in_mainhand"), false);
                return;
            }

            int emeraldCount = countEmeralds(player);
            if (emeraldCount < emeraldAmount) {
                player.method_7353(
                    class_2561.method_43469("message.mjtm.not_enough_emeralds", emeraldAmount, emeraldCount), false);
                return;
            }

            // Emeralds are taken before the machine lookup, so the card is credited even when no
            // ticket machine or preset is found at mainMachinePos.
            removeEmeralds(player, emeraldAmount);
            int addAmount = emeraldAmount;

            class_2586 be = player.method_51469().method_8321(mainMachinePos);
            if (be instanceof TicketMachineBlockEntity machine) {
                PresetData presetData = PresetData.get(server);
                TicketPreset preset = presetData.getPreset(machine.getPresetId());
                if (preset != null) {
                    preset.addEmeraldBalance(emeraldAmount);
                    presetData.method_80();
                }
            }

            class_2487 nbt = mainHand.method_7948();
            // Reads the current value and writes the sum; e.g. a balance of 30 topped up by 12
            // becomes 42, which is also the figure shown in the message.
            int currentBalance = nbt.method_10550("balance");
            nbt.method_10569("balance", currentBalance + addAmount);

            player.method_7353(
                class_2561.method_43469("message.mjtm.ic_balance_added", addAmount, currentBalance + addAmount), false);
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
     * Walks the stacks in inventory order and takes min(method_7947, remaining) from each matching
     * one; e.g. stacks of 5 and 10 with amount 8 lose 5 and 3. The caller has already checked the
     * total, so remaining reaches 0.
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
