// Stand-in for Minecraft's PlayerInventory (class_1661), not the game itself: the 36 main slots.
package net.minecraft;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class class_1661 {
    public final List<class_1799> field_7547 = Arrays.asList(new class_1799[36]);
    public final class_1657 field_7546;
    public int field_7545;

    public class_1661(class_1657 player) {
        this.field_7546 = player;
        for (int i = 0; i < field_7547.size(); i++) field_7547.set(i, class_1799.field_8037);
    }

    public class_1799 method_7391() { return field_7547.get(field_7545); }

    public void method_5447(int slot, class_1799 stack) { field_7547.set(slot, stack); }

    /** Fills stacks of the same item and NBT first, then empty slots; true when all of it went in. */
    public boolean method_7394(class_1799 stack) {
        // Walks the main slots in order; the game tries the selected slot and offhand stack first,
        // and places damaged stacks only into empty slots.
        for (class_1799 slot : field_7547) {
            if (stack.method_7960()) return true;
            if (!slot.method_7960() && slot.method_7909() == stack.method_7909()
                    && Objects.equals(slot.method_7969(), stack.method_7969())) {
                int moved = Math.min(stack.method_7947(), slot.method_7914() - slot.method_7947());
                slot.method_7933(moved);
                stack.method_7934(moved);
            }
        }
        for (int i = 0; i < field_7547.size() && !stack.method_7960(); i++) {
            if (field_7547.get(i).method_7960()) {
                int moved = Math.min(stack.method_7947(), stack.method_7914());
                class_1799 placed = stack.method_7972();
                placed.method_7939(moved);
                field_7547.set(i, placed);
                stack.method_7934(moved);
            }
        }
        return stack.method_7960();
    }
}
