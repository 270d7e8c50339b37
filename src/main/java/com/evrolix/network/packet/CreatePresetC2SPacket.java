/*
 * Creates a new ticket preset for a player who passes the level-2 permission check. It then syncs
 * presets to every player and sends the new preset's id back to the sender alone, on the
 * PRESET_CREATED channel. The payload is just the preset name.
 */
package com.evrolix.network.packet;

import com.evrolix.MtrJapanTicketMod;
import com.evrolix.data.PresetData;
import com.evrolix.data.TicketPreset;
import com.evrolix.network.ModPackets;
import com.evrolix.network.PacketHelper;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public class CreatePresetC2SPacket {

    public static class_2540 create(String presetName) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(presetName);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler, class_2540 buf,
                               PacketSender responseSender) {
        String presetName = buf.method_19772();

        server.execute(() -> {
            if (!player.method_5687(2)) return;
            // Names that are blank or longer than 20 characters are dropped without any reply.
            if (presetName.isBlank() || presetName.length() > 20) return;
            PresetData data = PresetData.get(server);
            TicketPreset preset = data.createPreset(presetName);
            // The sync to all players is sent before the id reply to the sender.
            PacketHelper.syncPresetsToAll(server);

            // 作成したプリセットIDを送信者に返す
            class_2540 responseBuf = PacketByteBufs.create();
            responseBuf.method_10814(preset.getId());
            // Logs the id and the player's name each time a preset is created.
            MtrJapanTicketMod.LOGGER.info("PRESET_CREATED送信: id={} player={}", preset.getId(), player.method_5477().getString());
            ServerPlayNetworking.send(player, ModPackets.PRESET_CREATED, responseBuf);
        });
    }
}
