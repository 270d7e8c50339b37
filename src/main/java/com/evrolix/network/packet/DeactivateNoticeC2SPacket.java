/*
 * Deactivates a notice by the id the client sends, for players who pass the level-2 permission
 * check, and then syncs notices to every player. create writes the single id string that receive
 * reads.
 */
package com.evrolix.network.packet;

import com.evrolix.data.NoticeData;
import com.evrolix.network.PacketHelper;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public class DeactivateNoticeC2SPacket {

    public static class_2540 create(String noticeId) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(noticeId);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler, class_2540 buf,
                               PacketSender responseSender) {
        String noticeId = buf.method_19772();
        server.execute(() -> {
            if (!player.method_5687(2)) return;
            NoticeData data = NoticeData.get(server);
            // The id goes straight to NoticeData; no lookup or existence check happens in this
            // handler.
            data.deactivateNotice(noticeId);
            PacketHelper.syncNoticesToAll(server);
        });
    }
}
