/*
 * Mod entry point. On initialization it registers items, blocks, block entities, network packets,
 * screens, the creative tab and sounds, in that order. It then hooks command registration and logs
 * a banner. MOD_ID serves as the namespace for registered ids and as the logger name.
 */
package com.evrolix;

import com.evrolix.block.ModBlocks;
import com.evrolix.block.entity.ModBlockEntities;
import com.evrolix.command.ModCommands;
import com.evrolix.item.ModItems;
import com.evrolix.network.ModPackets;
import com.evrolix.screen.ModScreens;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MtrJapanTicketMod implements ModInitializer {
    /**
     * Used as the namespace of the creative tab and sound ids and as the logger name.
     */
    public static final String MOD_ID = "mtr_japan_ticket_mod";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        ModItems.registerAll();
        ModBlocks.registerAll();
        ModBlockEntities.registerAll();
        ModPackets.registerAll();
        ModScreens.registerAll();
        // This method body is empty. Calling it loads ModCreativeTab, and that class's static
        // field performs the registration. By this point items and blocks have already been
        // registered.
        ModCreativeTab.registerAll();
        ModSounds.registerAll();
        // The lambda is not run here. It runs each time the command registration event fires, and
        // it passes that event's dispatcher to ModCommands.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            ModCommands.register(dispatcher);
        });
        LOGGER.info("\nTHANKS FOR DOWNLOADING MTR JAPAN TICKET MOD!\n __  __ _____ ____      _                                \n|  \\/  |_   _|  _ \\    | | __ _ _ __   __ _ _ __         \n| |\\/| | | | | |_) |   | |/ _` | '_ \\ / _` | '_ \\        \n| |  | | | | |  _ < _  | | (_| | |_) | (_| | | | |       \n|_|  |_| |_| |_| \\_(_) |_|\\__,_| .__/ \\__,_|_| |_|       \n                               |_|                       \n _____ _     _        _     __  __           _ _ _ \n|_   _(_)___| | _____| |_  |  \\/  | ___   __| | | |\n  | | | / __| |/ / _ \\ __| | |\\/| |/ _ \\ / _` | | |\n  | | | \\__ \\   <  __/ |_  | |  | | (_) | (_| |_|_|\n  |_| |_|___/_|\\_\\___|\\__| |_|  |_|\\___/ \\__,_(_(_(_)\n");
    }
}
