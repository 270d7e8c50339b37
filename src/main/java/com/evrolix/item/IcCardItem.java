/*
 * Adds an IC card's balance to its tooltip, plus the entry station when one is stored. A stack
 * with no NBT tag still shows a balance of 0, so every card shows a balance line.
 */
package com.evrolix.item;

import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

public class IcCardItem extends class_1792 {

    public IcCardItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public void method_7851(class_1799 stack, @Nullable class_1937 world,
                            List<class_2561> tooltip, class_1836 context) {
        class_2487 nbt = stack.method_7969();
        if (nbt != null) {
            int balance = nbt.method_10550("balance");
            tooltip.add(class_2561.method_43469("tooltip.mjtm.ic_balance", balance));
            String entryStation = nbt.method_10558("entry_station");
            // An empty entry_station means no station is recorded, so no entry line is added.
            if (!entryStation.isEmpty()) {
                tooltip.add(class_2561.method_43469("tooltip.mjtm.ic_entry_station", entryStation));
            }
        } else {
            tooltip.add(class_2561.method_43469("tooltip.mjtm.ic_balance", 0));
        }
    }
}
