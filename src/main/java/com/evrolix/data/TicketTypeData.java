/*
 * Holds one ticket type's settings: an id, a name and a multiplier, plus optional express-fee,
 * reserved-seat, vehicle and line values. It round-trips them through an NBT compound. toNbt
 * writes every field under a fixed snake_case key, and fromNbt reads the same keys back, so the
 * two key lists must stay in step when a field is added or renamed.
 */
package com.evrolix.data;

import net.minecraft.class_2487;

public class TicketTypeData {
    private String id;
    private String name;
    private double multiplier;
    private boolean hasExpressFee = false;
    private String trainName = ""; // 特急時の列車名
    private double expressFeeMultiplier = 0.0;
    private boolean useReservedSeat  = false;
    private String vehicleId = "";
    private String lineId    = "";           // 対象路線ID

    public boolean isUseReservedSeat() {
        return useReservedSeat;
    }

    public void setUseReservedSeat(boolean useReservedSeat) {
        this.useReservedSeat = useReservedSeat;
    }

    public String getVehicleId() { return vehicleId; }
    public void setVehicleId(String vehicleId) { this.vehicleId = vehicleId; }

    public String getLineId() { return lineId; }
    /**
     * Null is turned into the empty string, so lineId is never null after this setter;
     * setVehicleId and setTrainName store their argument as given.
     */
    public void   setLineId(String lineId) { this.lineId = lineId != null ? lineId : ""; }

    /**
     * Only id, name and multiplier are set here; the other fields keep their declared defaults of
     * false, the empty string and 0.0 until a setter or fromNbt changes them.
     */
    public TicketTypeData(String id, String name, double multiplier) {
        this.id = id;
        this.name = name;
        this.multiplier = multiplier;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public double getMultiplier() { return multiplier; }
    public void setMultiplier(double multiplier) { this.multiplier = multiplier; }
    public void setName(String name) { this.name = name; }

    public boolean hasExpressFee() { return hasExpressFee; }
    public void setHasExpressFee(boolean hasExpressFee) { this.hasExpressFee = hasExpressFee; }
    public String getTrainName() { return trainName; }
    public void setTrainName(String trainName) { this.trainName = trainName; }
    public double getExpressFeeMultiplier() { return expressFeeMultiplier; }
    public void setExpressFeeMultiplier(double expressFeeMultiplier) { this.expressFeeMultiplier = expressFeeMultiplier; }

    /**
     * Builds a new compound on each call with all nine fields, so a compound from this method
     * always has every key fromNbt reads.
     */
    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", id);
        nbt.method_10582("name", name);
        nbt.method_10549("multiplier", multiplier);
        nbt.method_10556("has_express_fee", hasExpressFee);
        nbt.method_10582("train_name", trainName);
        nbt.method_10549("express_fee_multiplier", expressFeeMultiplier);
        nbt.method_10556("use_reserved_seat", useReservedSeat);
        nbt.method_10582("vehicle_id", vehicleId);
        nbt.method_10582("line_id", lineId);
        return nbt;
    }

    /**
     * The three constructor fields are read first, and the rest are assigned straight to the
     * fields of the new object.
     */
    public static TicketTypeData fromNbt(class_2487 nbt) {
        TicketTypeData data = new TicketTypeData(
                nbt.method_10558("id"),
                nbt.method_10558("name"),
                nbt.method_10574("multiplier")
        );
        data.hasExpressFee = nbt.method_10577("has_express_fee");
        data.trainName = nbt.method_10558("train_name");
        data.expressFeeMultiplier = nbt.method_10574("express_fee_multiplier");
        data.useReservedSeat = nbt.method_10577("use_reserved_seat");
        data.vehicleId = nbt.method_10558("vehicle_id");
        // Assigned directly, so setLineId's null-to-empty mapping is not applied on this path.
        data.lineId    = nbt.method_10558("line_id");
        return data;
    }
}
