/*
 * Shows a used ticket's tooltip with the same lines, order and conditions as TicketItem. A change
 * to either tooltip has to be copied to the other to keep them matching.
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
 * 使用済み切符
 * ツールチップの表示は通常の切符と同一。
 */
public class UsedTicketItem extends class_1792 {

    public UsedTicketItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public void method_7851(class_1799 stack, @Nullable class_1937 world, List<class_2561> tooltip, class_1836 context) {
        class_2487 nbt = stack.method_7969();
        if (nbt == null) return;

        // An absent train_name counts as empty, which removes both the train line and the
        // express-ticket label added below.
        String trainName = nbt.method_10545("train_name") ? nbt.method_10558("train_name") : "";
        if (!trainName.isEmpty()) {
            tooltip.add(class_2561.method_43470(trainName));
        }

        // Car name, seat type and express label are joined into one line, and the line is added
        // only when at least one part is present.
        String line2 = "";
        if (nbt.method_10545("car_name")) line2 += nbt.method_10558("car_name") + " ";
        String seatType = nbt.method_10558("seat_type");
        if (!seatType.isEmpty()) line2 += seatType;
        if (!trainName.isEmpty()) line2 += class_2561.method_43471("tooltip.mjtm.express_ticket").getString();
        if (!line2.isEmpty()) tooltip.add(class_2561.method_43470(line2));

        tooltip.add(class_2561.method_43470(nbt.method_10558("from_station") + " → " + nbt.method_10558("to_station")));

        tooltip.add(class_2561.method_43470(class_2561.method_43471("tooltip.mjtm.ticket_value").getString() + ": " + nbt.method_10550("ticket_value") + " 💎"));
        // Fees that are missing or not above 0 are left out, and trim removes the trailing space
        // left when only the express fee is shown.
        String fees = "";
        if (nbt.method_10545("express_fee") && nbt.method_10550("express_fee") > 0)
            fees += class_2561.method_43471("tooltip.mjtm.express_fee").getString() + ": +" + nbt.method_10550("express_fee") + "💎 ";
        if (nbt.method_10545("car_fee") && nbt.method_10550("car_fee") > 0)
            fees += class_2561.method_43471("tooltip.mjtm.car_fee").getString() + ": +" + nbt.method_10550("car_fee") + "💎";
        if (!fees.isEmpty()) tooltip.add(class_2561.method_43470(fees.trim()));
    }
}
