/*
 * Converts the full preset tree to and from a buffer for server-to-client sync. For each preset,
 * create writes its id and name, then its lines with their nested stations, then its ticket types,
 * then its vehicles with their nested cars. Every list is prefixed with an int count, which tells
 * read how many records follow at each level. read rebuilds the objects with constructors and
 * setters and appends them to the lists the getters return. The two methods must walk the same
 * fields in the same order.
 */
package com.evrolix.network.packet;

import com.evrolix.data.CarData;
import com.evrolix.data.LineData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TicketTypeData;
import com.evrolix.data.VehicleData;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;

public class SyncPresetsS2CPacket {

    public static class_2540 create(List<TicketPreset> presets) {
        class_2540 buf = PacketByteBufs.create();

        // Worked layout: one preset with one line of two stations, no ticket types and one vehicle
        // of one car writes int 1, id, name, then int 1, the line id and name, int 2 and two
        // station records. Next come int 0 for ticket types, then int 1, the vehicle id and train
        // name, int 1 and one car record.
        buf.writeInt(presets.size());

        for (TicketPreset preset : presets) {
            buf.method_10814(preset.getId());
            buf.method_10814(preset.getName());

            buf.writeInt(preset.getLines().size());
            for (LineData line : preset.getLines()) {
                buf.method_10814(line.getId());
                buf.method_10814(line.getName());

                buf.writeInt(line.getStations().size());
                // Each station record is id, name, index, then costToNext. read expects exactly
                // this order.
                for (StationData station : line.getStations()) {
                    buf.method_10814(station.getId());
                    buf.method_10814(station.getName());
                    buf.writeInt(station.getIndex());
                    buf.writeInt(station.getCostToNext());
                }
            }

            buf.writeInt(preset.getTicketTypes().size());
            // Each ticket record has nine fields mixing strings, doubles and booleans. A field
            // added here has to be read at the same position in read.
            for (TicketTypeData ticket : preset.getTicketTypes()) {
                buf.method_10814(ticket.getId());
                buf.method_10814(ticket.getName());
                buf.writeDouble(ticket.getMultiplier());
                buf.writeBoolean(ticket.hasExpressFee());
                buf.method_10814(ticket.getTrainName());
                buf.writeDouble(ticket.getExpressFeeMultiplier());
                buf.writeBoolean(ticket.isUseReservedSeat());
                buf.method_10814(ticket.getVehicleId());
                buf.method_10814(ticket.getLineId());
            }

            buf.writeInt(preset.getVehicles().size());
            for (VehicleData vehicle : preset.getVehicles()) {
                buf.method_10814(vehicle.getId());
                buf.method_10814(vehicle.getTrainName());

                buf.writeInt(vehicle.getCars().size());
                for (CarData car : vehicle.getCars()) {
                    buf.method_10814(car.getId());
                    buf.writeInt(car.getCarNumber());
                    buf.method_10814(car.getCarName());
                    buf.writeDouble(car.getFeeMultiplier());
                    // The car type travels as its enum constant name, and read turns it back with
                    // valueOf. Both sides must therefore share the same CarType constant names.
                    buf.method_10814(car.getType().name());
                }
            }
        }

        return buf;
    }

    public static List<TicketPreset> read(class_2540 buf) {
        List<TicketPreset> presets = new ArrayList<>();

        int presetCount = buf.readInt();
        for (int i = 0; i < presetCount; i++) {
            String id = buf.method_19772();
            String name = buf.method_19772();
            // The preset starts with only its id and name. Its lines, ticket types and vehicles
            // are filled by adding to the lists its getters return.
            TicketPreset preset = new TicketPreset(id, name);

            int lineCount = buf.readInt();
            for (int l = 0; l < lineCount; l++) {
                String lineId = buf.method_19772();
                String lineName = buf.method_19772();
                LineData line = new LineData(lineId, lineName);

                int stationCount = buf.readInt();
                for (int j = 0; j < stationCount; j++) {
                    String stationId = buf.method_19772();
                    String stationName = buf.method_19772();
                    int stationIndex = buf.readInt();
                    int costToNext = buf.readInt();
                    // costToNext is not a constructor argument, so it is set after the station is
                    // built. The station is then appended in the order it was received.
                    StationData station = new StationData(stationId, stationName, stationIndex);
                    station.setCostToNext(costToNext);
                    line.getStations().add(station);
                }

                preset.getLines().add(line);
            }

            // Ticket types are read only after all of this preset's lines, matching where create
            // writes them.
            int ticketCount = buf.readInt();
            for (int k = 0; k < ticketCount; k++) {
                String ticketId = buf.method_19772();
                String ticketName = buf.method_19772();
                double multiplier = buf.readDouble();
                boolean hasExpressFee = buf.readBoolean();
                String trainName = buf.method_19772();
                double expressFeeMultiplier = buf.readDouble();
                boolean useReservedSeat = buf.readBoolean();
                String vehicleId = buf.method_19772();
                String lineId = buf.method_19772();

                // Only the multiplier goes through the constructor, and the other six received
                // values are applied with setters.
                TicketTypeData ticketData = new TicketTypeData(ticketId, ticketName, multiplier);
                ticketData.setHasExpressFee(hasExpressFee);
                ticketData.setTrainName(trainName);
                ticketData.setExpressFeeMultiplier(expressFeeMultiplier);
                ticketData.setUseReservedSeat(useReservedSeat);
                ticketData.setVehicleId(vehicleId);
                ticketData.setLineId(lineId);
                preset.getTicketTypes().add(ticketData);
            }

            int vehicleCount = buf.readInt();
            for (int v = 0; v < vehicleCount; v++) {
                String vehicleId = buf.method_19772();
                String trainName = buf.method_19772();

                VehicleData vehicle = new VehicleData(vehicleId, trainName);

                int carCount = buf.readInt();
                for (int c = 0; c < carCount; c++) {
                    String carId = buf.method_19772();
                    int carNumber = buf.readInt();
                    String carName = buf.method_19772();
                    double feeMult = buf.readDouble();
                    // valueOf throws IllegalArgumentException if the received name matches no
                    // CarType constant, which aborts the whole read.
                    CarData.CarType carType = CarData.CarType.valueOf(buf.method_19772());

                    vehicle.getCars().add(new CarData(carId, carNumber, carName, feeMult, carType));
                }

                preset.getVehicles().add(vehicle);
            }

            // A preset is added only after all of its lines, ticket types and vehicles have been
            // read.
            presets.add(preset);
        }

        return presets;
    }
}
