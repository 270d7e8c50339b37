/*
 * Shows a commuting pass's tooltip from the stack's NBT. It adds three lines: the from and to
 * station names, the expiry play time as a translated argument, and the ticket value with a
 * diamond mark. A stack with no tag gets no extra lines.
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

/**
 * 定期券アイテム
 * NBT: from_station + to_station + expire_play_time + ticket_value
 */
public class CommutingPassItem extends class_1792 {

    public CommutingPassItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public void method_7851(class_1799 stack, @Nullable class_1937 world, List<class_2561> tooltip, class_1836 context) {
        // The stack's tag is read without being created, so the tooltip never adds one.
        class_2487 nbt = stack.method_7969();
        if (nbt == null) return;
        tooltip.add(class_2561.method_43470(
                nbt.method_10558("from_station") + " → " + nbt.method_10558("to_station")
        ));
        // The raw long is passed into the translation unformatted; how it appears depends on the
        // tooltip.mjtm.pass_expire text.
        long expireTime = nbt.method_10537("expire_play_time");
        tooltip.add(class_2561.method_43469("tooltip.mjtm.pass_expire", expireTime));
        tooltip.add(class_2561.method_43470(
                class_2561.method_43471("tooltip.mjtm.ticket_value").getString() + ": " + nbt.method_10550("ticket_value") + " 💎"
        ));
    }
}
