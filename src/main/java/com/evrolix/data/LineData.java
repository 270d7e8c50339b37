/*
 * Orders a line's stations by each station's index field rather than by list position, and most
 * edits sort the stored list by index in place before working on positions. calcCost sums
 * costToNext values between two stations, and the list is saved and restored in its current order
 * with its stored indices.
 */
package com.evrolix.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;

public class LineData {
    private String id;
    private String name;
    private List<StationData> stations = new ArrayList<>();

    public LineData(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public List<StationData> getStations() { return stations; }

    /**
     * The new station gets one more than the highest index, or 0 on an empty line, so it lands
     * last even when indices have gaps; indices 0 and 2 give 3.
     */
    public void addStation(String stationName) {
        int nextIndex = stations.stream().mapToInt(StationData::getIndex).max().orElse(-1) + 1;
        stations.add(new StationData(UUID.randomUUID().toString(), stationName, nextIndex));
    }

    /**
     * An unknown id removes nothing, and reindexing afterwards closes any gap so indices run 0 to
     * n-1.
     */
    public void removeStation(String stationId) {
        stations.removeIf(s -> s.getId().equals(stationId));
        reindexStations();
    }

    /**
     * After sorting, the station swaps index values with its predecessor, and list positions
     * follow on the next sort. The first station and unknown ids change nothing.
     */
    public void moveStationUp(String stationId) {
        stations.sort(Comparator.comparingInt(StationData::getIndex));
        for (int i = 1; i < stations.size(); i++) {
            if (stations.get(i).getId().equals(stationId)) {
                int tmp = stations.get(i).getIndex();
                stations.get(i).setIndex(stations.get(i - 1).getIndex());
                stations.get(i - 1).setIndex(tmp);
                break;
            }
        }
    }

    public void moveStationDown(String stationId) {
        stations.sort(Comparator.comparingInt(StationData::getIndex));
        for (int i = 0; i < stations.size() - 1; i++) {
            if (stations.get(i).getId().equals(stationId)) {
                int tmp = stations.get(i).getIndex();
                stations.get(i).setIndex(stations.get(i + 1).getIndex());
                stations.get(i + 1).setIndex(tmp);
                break;
            }
        }
    }

    private void reindexStations() {
        stations.sort(Comparator.comparingInt(StationData::getIndex));
        for (int i = 0; i < stations.size(); i++) {
            stations.get(i).setIndex(i);
        }
    }

    public List<StationData> getSortedStations() {
        return stations.stream()
            .sorted(Comparator.comparingInt(StationData::getIndex))
            .collect(Collectors.toList());
    }

    /**
     * It compares list positions after the sort and adds costToNext from the lower station up to
     * but not including the upper one, so direction does not matter: with A, B, C costing 100,
     * 150, 200, both A to C and C to A give 250, and equal or unknown ids give 0.
     */
    public int calcCost(String fromId, String toId) {
        stations.sort(Comparator.comparingInt(StationData::getIndex));
        int fromIndex = -1, toIndex = -1;
        for (int i = 0; i < stations.size(); i++) {
            if (stations.get(i).getId().equals(fromId)) fromIndex = i;
            if (stations.get(i).getId().equals(toId)) toIndex = i;
        }
        if (fromIndex == -1 || toIndex == -1) return 0;
        int start = Math.min(fromIndex, toIndex);
        int end = Math.max(fromIndex, toIndex);
        int total = 0;
        for (int i = start; i < end; i++) {
            total += stations.get(i).getCostToNext();
        }
        return total;
    }

    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", id);
        nbt.method_10582("name", name);
        class_2499 stationList = new class_2499();
        for (StationData s : stations) stationList.add(s.toNbt());
        nbt.method_10566("stations", stationList);
        return nbt;
    }

    public static LineData fromNbt(class_2487 nbt) {
        LineData line = new LineData(nbt.method_10558("id"), nbt.method_10558("name"));
        class_2499 stationList = nbt.method_10554("stations", 10);
        for (class_2520 e : stationList) {
            line.stations.add(StationData.fromNbt((class_2487) e));
        }
        return line;
    }
}
