/*
 * Carries an admin request that adds a car to one vehicle of a ticket preset. create writes the
 * preset id, vehicle id, car number, car name, fee multiplier and reserved flag in that order, and
 * receive reads them back in the same order, so both sides must change together. receive reads the
 * whole buffer at once and hands the change to server.execute, where it is applied only if
 * method_5687(2) passes and both the preset and the vehicle are found.
 */
package com.evrolix.network.packet;

import com.evrolix.data.CarData;
import com.evrolix.data.PresetData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.VehicleData;
import com.evrolix.network.PacketHelper;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public class AddCarC2SPacket {
    public static class_2540 create(String presetId, String vehicleId,
            int carNumber, String carName, double feeMultiplier, boolean isReserved) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(presetId);
        buf.method_10814(vehicleId);
        buf.writeInt(carNumber);
        buf.method_10814(carName);
        buf.writeDouble(feeMultiplier);
        buf.writeBoolean(isReserved);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
            class_3244 handler,
            class_2540 buf, PacketSender responseSender) {
        String presetId = buf.method_19772();
        String vehicleId = buf.method_19772();
        int carNumber = buf.readInt();
        String carName = buf.method_19772();
        double feeMultiplier = buf.readDouble();
        boolean isReserved = buf.readBoolean();
        // The lambda captures only the values already read, never the buffer itself.
        server.execute(() -> {
            if (!player.method_5687(2)) return;
            // A multiplier of exactly 0 passes; only negative values are dropped.
            if (feeMultiplier < 0) return;
            PresetData data = PresetData.get(server);
            TicketPreset preset = data.getPreset(presetId);
            if (preset != null) {
                VehicleData vehicle = preset.getVehicle(vehicleId);
                if (vehicle != null) {
                    CarData.CarType type = isReserved
                            ? CarData.CarType.RESERVED
                            : CarData.CarType.FREE;
                    vehicle.addCar(carNumber, carName, feeMultiplier, type);
                    // Saving and syncing happen only on success; an unknown preset or vehicle id
                    // returns with nothing changed.
                    data.markChanged();
                    PacketHelper.syncPresetsToAll(server);
                }
            }
        });
    }
}
