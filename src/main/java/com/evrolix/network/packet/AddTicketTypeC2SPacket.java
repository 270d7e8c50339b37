/*
 * Carries an admin request that creates a ticket type in a preset. create writes nine fields and
 * receive reads them back in the same order. Strings, doubles and booleans are interleaved, so any
 * change on one side must be mirrored exactly on the other. On the server thread the request needs
 * method_5687(2), a non-blank name of at most 20 characters and an existing preset.
 */
package com.evrolix.network.packet;

import com.evrolix.data.PresetData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TicketTypeData;
import com.evrolix.network.PacketHelper;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public class AddTicketTypeC2SPacket {
    public static class_2540 create(String presetId, String ticketName,
            double multiplier, boolean hasExpressFee, String trainName,
            double expressFeeMultiplier, boolean useReservedSeat, String vehicleId,
            String lineId) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(presetId);
        buf.method_10814(ticketName);
        buf.writeDouble(multiplier);
        buf.writeBoolean(hasExpressFee);
        buf.method_10814(trainName);
        buf.writeDouble(expressFeeMultiplier);
        buf.writeBoolean(useReservedSeat);
        buf.method_10814(vehicleId);
        buf.method_10814(lineId);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
            class_3244 handler,
            class_2540 buf, PacketSender responseSender) {
        String presetId = buf.method_19772();
        String ticketName = buf.method_19772();
        double multiplier = buf.readDouble();
        boolean hasExpressFee = buf.readBoolean();
        String trainName = buf.method_19772();
        double expressFeeMultiplier = buf.readDouble();
        boolean useReservedSeat = buf.readBoolean();
        String vehicleId = buf.method_19772();
        String lineId = buf.method_19772();

        server.execute(() -> {
            if (!player.method_5687(2)) return;
            if (ticketName.isBlank() || ticketName.length() > 20)
                return;
            // A fare multiplier of 0 is rejected, but an express fee multiplier of 0 is allowed.
            if (multiplier <= 0 || expressFeeMultiplier < 0)
                return;
            PresetData data = PresetData.get(server);
            TicketPreset preset = data.getPreset(presetId);
            if (preset != null) {
                // Each accepted request gets a fresh random UUID as its id, so sending the same
                // name twice creates two separate ticket types.
                TicketTypeData ticket = new TicketTypeData(
                        UUID.randomUUID().toString(), ticketName, multiplier);
                ticket.setHasExpressFee(hasExpressFee);
                ticket.setTrainName(trainName);
                ticket.setExpressFeeMultiplier(expressFeeMultiplier);
                ticket.setUseReservedSeat(useReservedSeat);
                // The vehicle and line ids are stored as given; BuyCommutingPassC2SPacket looks
                // them up at purchase time and returns without selling if the line is missing.
                ticket.setVehicleId(vehicleId);
                ticket.setLineId(lineId);
                preset.getTicketTypes().add(ticket);
                data.markChanged();
                PacketHelper.syncPresetsToAll(server);
            }
        });
    }
}
