/*
 * Registers each of the mod's seven items under the mtr_japan_ticket_mod namespace as static
 * fields. Each item has a maximum stack size of 1.
 */
package com.evrolix.item;

import net.fabricmc.fabric.api.item.v1.FabricItemSettings;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * アイテム登録
 */
public class ModItems {
    /**
     * The register call runs during class initialization, so each item is registered the first
     * time ModItems is loaded and only once.
     */
    public static final class_1792 WRENCH = register("wrench",
            new WrenchItem(new FabricItemSettings().maxCount(1)));

    public static final class_1792 SMARTPHONE = register("smartphone",
            new SmartphoneItem(new FabricItemSettings().maxCount(1)));

    public static final class_1792 TICKET = register("ticket",
            new TicketItem(new FabricItemSettings().maxCount(1)));

    public static final class_1792 IC_CARD = register("ic_card",
            new IcCardItem(new FabricItemSettings().maxCount(1)));

    public static final class_1792 USED_TICKET = register("used_ticket",
            new UsedTicketItem(new FabricItemSettings().maxCount(1)));

    public static final class_1792 NOTICE = register("notice",
            new NoticeItem(new FabricItemSettings().maxCount(1)));

    public static final class_1792 COMMUTING_PASS = register("commuting_pass",
            new CommutingPassItem(new FabricItemSettings().maxCount(1)));

    /**
     * Returns the same instance it registers, so each constant is the registered item object.
     */
    private static class_1792 register(String name, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, new class_2960("mtr_japan_ticket_mod", name), item);
    }

    /**
     * The body is empty, but calling a static method forces ModItems to initialize, which runs
     * every register call above.
     */
    public static void registerAll() {
        // static field 初期化で登録完了
    }
}
