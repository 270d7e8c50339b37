/*
 * Groups a preset's lines, ticket types, vehicles and emerald balance, and computes fares from
 * line stations and a ticket type's multipliers. Lines, vehicles and ticket types are held in
 * lists searched by id, and new ids come from random UUIDs. calcTotalCost prices on the ticket's
 * own line or, failing that, on the first line holding both stations. toNbt and fromNbt save
 * everything in one compound, and fromNbt also turns a legacy flat station list into a single
 * line.
 */
package com.evrolix.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;

public class TicketPreset {

    private String id;
    private String name;
    private List<LineData> lines = new ArrayList<>();
    private List<TicketTypeData> ticketTypes = new ArrayList<>();
    private List<VehicleData> vehicles = new ArrayList<>();

    private int emeraldBalance = 0;

    public int  getEmeraldBalance()          { return emeraldBalance; }
    public void setEmeraldBalance(int v)     { this.emeraldBalance = v; }
    /**
     * Any int is accepted, so a negative amount lowers the balance.
     */
    public void addEmeraldBalance(int amount){ this.emeraldBalance += amount; }

    public TicketPreset(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<TicketTypeData> getTicketTypes() { return ticketTypes; }
    public List<VehicleData> getVehicles() { return vehicles; }

    // ===== 路線管理 =====

    public List<LineData> getLines() { return lines; }

    public LineData addLine(String lineName) {
        LineData line = new LineData(UUID.randomUUID().toString(), lineName);
        lines.add(line);
        return line;
    }

    /**
     * Ticket types that pointed at the removed line stay but get an empty line id, so getLine
     * finds no line for them unless one has an empty id, and calcTotalCost falls back to searching
     * all lines.
     */
    public void removeLine(String lineId) {
        lines.removeIf(l -> l.getId().equals(lineId));
        for (TicketTypeData t : ticketTypes) {
            if (t.getLineId().equals(lineId)) t.setLineId("");
        }
    }

    public LineData getLine(String lineId) {
        return lines.stream().filter(l -> l.getId().equals(lineId)).findFirst().orElse(null);
    }

    // 後方互換：最初の路線を駅リストとして返す
    @Deprecated
    public List<StationData> getStations() {
        // Returns the first line's live station list, or an immutable empty list when there are no
        // lines, so adding to the result throws in that case.
        return lines.isEmpty() ? Collections.emptyList() : lines.get(0).getStations();
    }

    // 後方互換：両駅を含む最初の路線で料金を計算する
    @Deprecated
    public int calcCost(String fromId, String toId) {
        // Lines are checked in order and the first one holding both ids does the pricing; the
        // result is 0 if none does.
        for (LineData line : lines) {
            boolean hasFrom = line.getStations().stream().anyMatch(s -> s.getId().equals(fromId));
            boolean hasTo   = line.getStations().stream().anyMatch(s -> s.getId().equals(toId));
            if (hasFrom && hasTo) return line.calcCost(fromId, toId);
        }
        return 0;
    }

    @Deprecated
    public List<StationData> getSortedStations() {
        return lines.isEmpty() ? Collections.emptyList() : lines.get(0).getSortedStations();
    }

    public void removeTicketType(String ticketId) {
        ticketTypes.removeIf(t -> t.getId().equals(ticketId));
    }

    public VehicleData addVehicle(String trainName) {
        VehicleData train = new VehicleData(UUID.randomUUID().toString(), trainName);
        vehicles.add(train);
        return train;
    }

    public void removeVehicle(String trainId) {
        vehicles.removeIf(v -> v.getId().equals(trainId));
    }

    public VehicleData getVehicle(String trainId) {
        return vehicles.stream().filter(v -> v.getId().equals(trainId)).findFirst().orElse(null);
    }

    public int calcTotalCost(String fromId, String toId, TicketTypeData ticket, int personCount) {
        LineData line = getLine(ticket.getLineId());
        // When the ticket's line is found, only that line is priced; otherwise the line search
        // above is used. Each fare part is rounded up on its own before the sum is multiplied by
        // personCount: base 250 with multiplier 1.5 and express multiplier 0.3 gives ceil(375.0) =
        // 375 plus ceil(75.0) = 75, so 450 per person and 900 for two.
        int baseCost = line != null ? line.calcCost(fromId, toId) : calcCost(fromId, toId);
        int normalFare  = (int) Math.ceil(baseCost * ticket.getMultiplier());
        int expressFare = ticket.hasExpressFee()
            ? (int) Math.ceil(baseCost * ticket.getExpressFeeMultiplier()) : 0;
        return (normalFare + expressFare) * personCount;
    }

    // ===== NBT =====

    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", id);
        nbt.method_10582("name", name);
        nbt.method_10569("emerald_balance", emeraldBalance);

        class_2499 lineList = new class_2499();
        for (LineData l : lines) lineList.add(l.toNbt());
        nbt.method_10566("lines", lineList);

        class_2499 trainList = new class_2499();
        for (VehicleData t : vehicles) trainList.add(t.toNbt());
        nbt.method_10566("vehicles", trainList);

        class_2499 ticketList = new class_2499();
        for (TicketTypeData t : ticketTypes) ticketList.add(t.toNbt());
        nbt.method_10566("ticket_types", ticketList);

        return nbt;
    }

    public static TicketPreset fromNbt(class_2487 nbt) {
        TicketPreset preset = new TicketPreset(
            nbt.method_10558("id"),
            nbt.method_10558("name")
        );
        // A missing emerald_balance key reads as 0.
        preset.setEmeraldBalance(nbt.method_10550("emerald_balance"));

        // 旧形式マイグレーション：stations キーがあれば 1 路線に変換
        if (nbt.method_10545("lines")) {
            class_2499 lineList = nbt.method_10554("lines", 10);
            for (class_2520 e : lineList) {
                preset.lines.add(LineData.fromNbt((class_2487) e));
            }
        } else if (nbt.method_10545("stations")) {
            // Reached only when lines is absent. The legacy station list becomes one line named
            // メイン路線 with a fresh random id, so that id changes on each load until toNbt writes the
            // lines key. With neither key the preset has no lines.
            LineData migrated = new LineData(UUID.randomUUID().toString(), "メイン路線");
            class_2499 stationList = nbt.method_10554("stations", 10);
            for (class_2520 e : stationList) {
                migrated.getStations().add(StationData.fromNbt((class_2487) e));
            }
            preset.lines.add(migrated);
        }

        class_2499 trainList = nbt.method_10554("vehicles", 10);
        for (class_2520 e : trainList) preset.vehicles.add(VehicleData.fromNbt((class_2487) e));

        class_2499 ticketList = nbt.method_10554("ticket_types", 10);
        // Vehicles and ticket types are read after the lines, in stored order, with no check that
        // a ticket type's line id matches a loaded line.
        for (class_2520 e : ticketList) preset.ticketTypes.add(TicketTypeData.fromNbt((class_2487) e));

        return preset;
    }
}
