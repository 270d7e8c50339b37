/*
 * Holds one station's id, name, sort index within its line and the fare to the following station,
 * and converts them to and from an NBT compound.
 */
package com.evrolix.data;

import net.minecraft.class_2487;

public class StationData {
    private String id;
    private String name;
    private int index;
    private int costToNext; // 次の駅までの料金

    public StationData(String id, String name, int index) {
        this.id = id;
        this.name = name;
        this.index = index;
        // The fare starts at 0 and is set separately, so a new station adds nothing to a line's
        // cost until it is set.
        this.costToNext = 0;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public int getCostToNext() { return costToNext; }
    public void setCostToNext(int cost) { this.costToNext = cost; }

    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", id);
        nbt.method_10582("name", name);
        nbt.method_10569("index", index);
        nbt.method_10569("cost_to_next", costToNext);
        return nbt;
    }

    public static StationData fromNbt(class_2487 nbt) {
        StationData s = new StationData(
            nbt.method_10558("id"),
            nbt.method_10558("name"),
            nbt.method_10550("index")
        );
        // The constructor takes no fare, so the stored fare is applied after construction.
        s.costToNext = nbt.method_10550("cost_to_next");
        return s;
    }
}
