/*
 * Builds one creative-menu item group with the Fabric builder and registers it under the mod's
 * namespace from a static field, so the work happens when the class first loads. The group has a
 * literal, untranslated title, uses the ticket machine block as its icon, and adds the mod's
 * blocks and items in a fixed order. Calling registerAll is what triggers that loading.
 */
package com.evrolix;

import com.evrolix.block.ModBlocks;
import com.evrolix.item.ModItems;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class ModCreativeTab {

    /**
     * The icon supplier and the entries lambda are stored here and run later by the game, so the
     * ModBlocks and ModItems fields are read when the tab is built, not while this field
     * initializes.
     */
    public static final class_1761 MJTM_GROUP = class_2378.method_10230(
            class_7923.field_44687,
            new class_2960(MtrJapanTicketMod.MOD_ID, "mjtm_group"),
            FabricItemGroup.builder()
                    .method_47321(class_2561.method_43470("MTR Japan Ticket Mod"))
                    .method_47320(() -> new class_1799(ModBlocks.TICKET_MACHINE))
                    .method_47317((context, entries) -> {
                        // Entries appear in the tab in the order of these calls. USED_TICKET is
                        // not listed, so it cannot be taken from this tab.
                        entries.method_45421(ModBlocks.TICKET_MACHINE);
                        entries.method_45421(ModBlocks.TICKET_MACHINE_TOKAI);
                        entries.method_45421(ModBlocks.OVERPAY_MACHINE);
                        entries.method_45421(ModBlocks.TICKET_MACHINE_MEITETSU);
                        entries.method_45421(ModBlocks.TICKET_MACHINE_SIZUTETSU);
                        entries.method_45421(ModBlocks.GATE_ENTER);
                        entries.method_45421(ModBlocks.IC_GATE_ENTER);
                        entries.method_45421(ModBlocks.TICKET_MACHINE_BOTTOM);
                        entries.method_45421(ModBlocks.TICKET_MACHINE_SIDE);
                        entries.method_45421(ModBlocks.TICKET_MACHINE_SIDEFLAT);
                        entries.method_45421(ModItems.WRENCH);
                        entries.method_45421(ModItems.SMARTPHONE);
                        entries.method_45421(ModItems.NOTICE);
                        entries.method_45421(ModItems.TICKET);
                        entries.method_45421(ModItems.COMMUTING_PASS);
                        entries.method_45421(ModItems.IC_CARD);
                    })
                    .method_47324()
    );

    public static void registerAll() {
        // クラスロード時にstaticフィールドが初期化される
    }

}
