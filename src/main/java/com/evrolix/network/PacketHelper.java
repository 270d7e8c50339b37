/*
 * Builds and sends the server-to-client sync packets: the preset list, one player's reservations,
 * and notices, either to one player or to every player from PlayerLookup.all. Each method reads
 * the current saved data at call time, so callers invoke it after changing that data.
 */
package com.evrolix.network;

import com.evrolix.data.NoticeData;
import com.evrolix.data.NoticeEntry;
import com.evrolix.data.PresetData;
import com.evrolix.data.ReservationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.network.packet.SyncNoticesS2CPacket;
import com.evrolix.network.packet.SyncPresetsS2CPacket;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class PacketHelper {
    public static void syncPresetsToAll(MinecraftServer server) {
        // The preset list is copied once with List.copyOf, which rejects null entries, and that
        // copy is encoded for every player. A new packet is built for each player rather than one
        // being reused.
        List<TicketPreset> presets = List.copyOf(PresetData.get(server).getAllPresets());
        for (class_3222 player : PlayerLookup.all(server)) {
            ServerPlayNetworking.send(player, ModPackets.SYNC_PRESETS,
                    SyncPresetsS2CPacket.create(presets));
        }
    }

    public static void syncPresetsToPlayer(MinecraftServer server, class_3222 player) {
        List<TicketPreset> presets = List.copyOf(PresetData.get(server).getAllPresets());
        ServerPlayNetworking.send(player, ModPackets.SYNC_PRESETS,
                SyncPresetsS2CPacket.create(presets));
    }

    public static void syncReservationsToPlayer(MinecraftServer server, class_3222 player) {
        // Only the entries stored under player.method_5845() are sent; an empty list writes just
        // the count 0.
        List<ReservationData.ReservationEntry> reservations =
                ReservationData.get(server).getReservations(player.method_5845());
        class_2540 buf = PacketByteBufs.create();
        buf.writeInt(reservations.size());
        for (ReservationData.ReservationEntry entry : reservations) {
            // Per entry the order is reservationId, ticketTypeName, fromName, toName, personCount,
            // totalCost, presetId, and the client reader has to take the fields in that order.
            buf.method_10814(entry.reservationId);
            buf.method_10814(entry.ticketTypeName);
            buf.method_10814(entry.fromName);
            buf.method_10814(entry.toName);
            buf.writeInt(entry.personCount);
            buf.writeInt(entry.totalCost);
            buf.method_10814(entry.presetId);
        }
        ServerPlayNetworking.send(player, ModPackets.SYNC_RESERVATIONS, buf);
    }

    public static final class_2960 SYNC_NOTICES = new class_2960("mtr_japan_ticket_mod", "sync_notices");

    public static void syncNoticesToPlayer(MinecraftServer server, class_3222 player) {
        List<NoticeEntry> notices = NoticeData.get(server).getAllNotices();
        ServerPlayNetworking.send(player, ModPackets.SYNC_NOTICES,
                SyncNoticesS2CPacket.create(notices));
    }

    /**
     * Reads the notices once, then builds a separate packet for each online player.
     */
    public static void syncNoticesToAll(MinecraftServer server) {
        List<NoticeEntry> notices = NoticeData.get(server).getAllNotices();
        for (class_3222 player : PlayerLookup.all(server)) {
            ServerPlayNetworking.send(player, ModPackets.SYNC_NOTICES,
                    SyncNoticesS2CPacket.create(notices));
        }
    }
}
