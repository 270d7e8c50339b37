/*
 * Holds one car's settings (id, number, name, fee multiplier and whether it is FREE or RESERVED)
 * and converts them to and from an NBT compound, using fixed keys that toNbt and fromNbt must keep
 * in step.
 */
package com.evrolix.data;

import net.minecraft.class_2487;

public class CarData {
    private String id;
    private int carNumber;
    private String carName;
    private double feeMultiplier;
    private CarType type;

    public enum CarType {
        FREE,
        RESERVED;
    }

    public CarData(String id, int carNumber, String carName, double feeMultiplier, CarType type) {
        this.id = id;
        this.carNumber = carNumber;
        this.carName = carName;
        this.feeMultiplier = feeMultiplier;
        this.type = type;
    }

    public String getId() { return id; }
    public int getCarNumber() { return carNumber; }
    public String getCarName() { return carName; }
    public double getFeeMultiplier() { return feeMultiplier; }
    public CarType getType() { return type; }

    public void setCarNumber(int v) { this.carNumber = v; }
    public void setCarName(String v) { this.carName = v; }
    public void setFeeMultiplier(double v) { this.feeMultiplier = v; }
    public void setType(CarType v) { this.type = v; }

    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", id);
        nbt.method_10569("car_number", carNumber);
        nbt.method_10582("car_name", carName);
        nbt.method_10549("fee_multiplier", feeMultiplier);
        // The type is stored by its enum constant name, so renaming a CarType constant stops older
        // saved data from loading.
        nbt.method_10582("type", type.name());
        return nbt;
    }

    /**
     * CarType.valueOf throws IllegalArgumentException when the stored type string matches no
     * constant, so one bad entry fails the whole read.
     */
    public static CarData fromNbt(class_2487 nbt) {
        return new CarData(
            nbt.method_10558("id"),
            nbt.method_10550("car_number"),
            nbt.method_10558("car_name"),
            nbt.method_10574("fee_multiplier"),
            CarType.valueOf(nbt.method_10558("type"))
        );
    }
}
