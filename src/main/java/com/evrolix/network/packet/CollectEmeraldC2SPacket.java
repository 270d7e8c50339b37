/*
 * Pays out a preset's stored emerald balance to a player who passes the level-2 permission check.
 * It resets the balance to zero, saves the preset data and syncs presets back to that player. The
 * payload holds only the preset id string.
 */
package com.evrolix.network.packet;

import com.evrolix.data.PresetData;
import com.evrolix.data.TicketPreset;
import com.evrolix.network.PacketHelper;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public class CollectEmeraldC2SPacket {

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler, class_2540 buf,
                               PacketSender responseSender) {
        String presetId = buf.method_19772();
        server.execute(() -> {
            if (!player.method_5687(2)) return;
            PresetData presetData = PresetData.get(server);
            TicketPreset preset = presetData.getPreset(presetId);
            if (preset == null) return;

            int balance = preset.getEmeraldBalance();
            // A zero or negative balance stops here with a notice, so no empty stacks are created.
            if (balance <= 0) {
                player.method_7353(class_2561.method_43471("message.mjtm.no_emerald_to_collect"), true);
                return;
            }

            // エメラルドを配布（64個ずつ複数スタック、入らない分はドロップ）
            class_1661 inv = player.method_31548();
            int remaining = balance;
            while (remaining > 0) {
                // Splits the payout into stacks of at most 64. For example, 150 becomes 64, 64 and
                // 22, and any stack the inventory rejects is passed to method_7328.
                int give = Math.min(remaining, 64);
                class_1799 stack = new class_1799(class_1802.field_8687, give);
                if (!inv.method_7394(stack)) {
                    player.method_7328(stack, false);
                }
                remaining -= give;
            }

            // 利益をリセット
            preset.setEmeraldBalance(0);
            presetData.method_80();

            PacketHelper.syncPresetsToPlayer(server, player);
            player.method_7353(
                    class_2561.method_43469("message.mjtm.emerald_collected", balance, preset.getName()), true);
        });
    }
}
