/*
 * Operator-only packet that posts a notice, optionally carrying a sale discount for one preset,
 * then broadcasts the notices to all clients. The buffer order is text, sale flag, preset id,
 * discount percent.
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

public class SendNoticeC2SPacket {
    public static class_2540 create(String text, boolean hasSale, String presetId, int discountPercent) { class_2540 buf = PacketByteBufs.create(); buf.method_10814(text); buf.writeBoolean(hasSale); buf.method_10814(presetId); buf.writeInt(discountPercent); return buf; }
    public static void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf, PacketSender sender) {
        String text = buf.method_19772(); boolean hasSale = buf.readBoolean(); String presetId = buf.method_19772(); int discountPercent = buf.readInt();
        server.execute(() -> {
            if (!player.method_5687(2)) return;
            // The text must be non-blank and at most 100 characters.
            if (text.isBlank() || text.length() > 100) return;
            // The discount is checked only when the sale flag is set, and 0 to 100 inclusive is
            // accepted. The reserve handler takes a preset's active sale percent off a
            // reservation's total.
            if (hasSale && (discountPercent < 0 || discountPercent > 100)) return;
            NoticeData data = NoticeData.get(server);
            data.addNotice(text, hasSale, presetId, discountPercent);
            PacketHelper.syncNoticesToAll(server);
        });
    }
}
