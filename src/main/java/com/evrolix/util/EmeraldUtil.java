/*
 * Counts and removes matching item stacks in a player's method_31548().field_7547 list. count sums
 * the sizes of matching stacks. remove takes items stack by stack in list order.
 */
package com.evrolix.util;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

public class EmeraldUtil {

    public static int count(class_3222 player) {
        int count = 0;
        for (class_1799 stack : player.method_31548().field_7547) {
            if (stack.method_31574(class_1802.field_8687)) count += stack.method_7947();
        }
        return count;
    }

    public static void remove(class_3222 player, int amount) {
        int remaining = amount;
        for (class_1799 stack : player.method_31548().field_7547) {
            // Each stack gives up at most what is still needed. If fewer items exist than amount,
            // every matching item is removed and the method returns without signaling the
            // shortfall.
            if (stack.method_31574(class_1802.field_8687) && remaining > 0) {
                int remove = Math.min(stack.method_7947(), remaining);
                stack.method_7934(remove);
                remaining -= remove;
            }
        }
    }
}
