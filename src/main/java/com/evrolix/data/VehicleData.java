/*
 * Models one train formation as an id, an editable display name and a list of cars, and stores it
 * as an NBT compound with the cars nested as a list of compounds. addCar keeps the list ordered by
 * car number. toNbt writes the cars in that order, and fromNbt appends them back in stored order.
 */
package com.evrolix.data;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;

/**
 * 車両データ（1編成分の車両一覧）。
 */
public class VehicleData {

    private String id;
    private String trainName;    // 列車の表示名（編集可）
    /**
     * Kept sorted by car number by addCar; getCars hands out this same list, so a caller that adds
     * to it directly skips that sort.
     */
    private List<CarData> cars = new ArrayList<>();

    public VehicleData(String id, String trainName) {
        this.id        = id;
        this.trainName = trainName;
    }

    public String getId()        { return id; }
    public String getTrainName() { return trainName; }
    public void   setTrainName(String trainName) { this.trainName = trainName; }
    public List<CarData> getCars() { return cars; }

    /**
     * Each car gets a fresh random UUID string as its id, and the whole list is re-sorted after
     * the add; for example, adding car 2 to cars [1, 3] gives [1, 2, 3]. Cars with equal numbers
     * are both kept.
     */
    public void addCar(int carNumber, String carName, double feeMultiplier, CarData.CarType type) {
        cars.add(new CarData(UUID.randomUUID().toString(), carNumber, carName, feeMultiplier, type));
        cars.sort((a, b) -> Integer.compare(a.getCarNumber(), b.getCarNumber()));
    }

    /**
     * Matches on the generated car id, not the car number, and removes every car with that id; an
     * unknown id leaves the list unchanged.
     */
    public void removeCar(String carId) {
        cars.removeIf(c -> c.getId().equals(carId));
    }

    /** 指定席車両のみを返す */
    public List<CarData> getReservedCars() {
        // Stream.toList returns an unmodifiable list, so changes must go through addCar or
        // removeCar.
        return cars.stream().filter(c -> c.getType() == CarData.CarType.RESERVED).toList();
    }

    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id",         id);
        nbt.method_10582("train_name", trainName);
        class_2499 carList = new class_2499();
        for (CarData car : cars) carList.add(car.toNbt());
        nbt.method_10566("cars", carList);
        return nbt;
    }

    public static VehicleData fromNbt(class_2487 nbt) {
        VehicleData vehicle = new VehicleData(
                nbt.method_10558("id"),
                nbt.method_10558("train_name")
        );
        class_2499 carList = nbt.method_10554("cars", 10); // 10 = コンパウンドタグ
        // Each element is cast to a compound, which the type filter on the list read above allows.
        // Cars are added without re-sorting, so their order is the order toNbt wrote.
        for (class_2520 e : carList) {
            vehicle.cars.add(CarData.fromNbt((class_2487) e));
        }
        return vehicle;
    }
}
