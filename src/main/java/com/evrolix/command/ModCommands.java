/*
 * Registers the "mjtm" command tree that gives out IC cards and fare tickets and adds to stored
 * balances. Issuing a ticket resolves, in order, a preset by name from the server's PresetData, a
 * ticket type in that preset, the line the type points to, and then both stations on that line.
 * The fare is computed from the line and written into each ticket's NBT. The suggestion providers
 * walk the same chain and read the arguments typed before theirs, so they depend on the argument
 * order set in register. The top-up commands change the NBT of the first matching item found in a
 * player's inventory list.
 */
package com.evrolix.command;

import com.evrolix.data.LineData;
import com.evrolix.data.PresetData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TicketTypeData;
import com.evrolix.item.ModItems;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class ModCommands {
    
    /**
     * Names are wrapped in double quotes because StringArgumentType.string() needs quoting for a
     * value with spaces, so a suggested multi-word name parses as one argument.
     */
    private static CompletableFuture<Suggestions> suggestPresets(
            CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
        
        PresetData data = PresetData.get(ctx.getSource().method_9211());
        for (TicketPreset preset : data.getAllPresets()) {
            builder.suggest("\"" + preset.getName() + "\"");
        }
        
        return builder.buildFuture();
    }
    
    /**
     * Reads the already-parsed "presetName" argument and gives empty suggestions if no preset has
     * that name. With duplicate names the first match wins, which is the same preset giveTicket
     * will pick.
     */
    private static CompletableFuture<Suggestions> suggestTickets(
            CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
        
        String presetName = StringArgumentType.getString(ctx, "presetName");
        PresetData data = PresetData.get(ctx.getSource().method_9211());
        
        TicketPreset preset = data.getAllPresets().stream()
            .filter(p -> p.getName().equals(presetName))
            .findFirst()
            .orElse(null);
        
        if (preset != null) {
            for (TicketTypeData ticket : preset.getTicketTypes()) {
                builder.suggest("\"" + ticket.getName() + "\"");
            }
        }
        
        return builder.buildFuture();
    }
    
    /**
     * Used for both fromStation and toStation. It needs presetName and ticketName to resolve, and
     * it returns empty suggestions at the first lookup that fails.
     */
    private static CompletableFuture<Suggestions> suggestStations(
            CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
        
        String presetName = StringArgumentType.getString(ctx, "presetName");
        String ticketName = StringArgumentType.getString(ctx, "ticketName");
        PresetData data = PresetData.get(ctx.getSource().method_9211());
        
        TicketPreset preset = data.getAllPresets().stream()
            .filter(p -> p.getName().equals(presetName))
            .findFirst()
            .orElse(null);
        
        if (preset == null) return builder.buildFuture();
        
        TicketTypeData ticket = preset.getTicketTypes().stream()
            .filter(t -> t.getName().equals(ticketName))
            .findFirst()
            .orElse(null);
        
        if (ticket == null) return builder.buildFuture();
        
        // Stations come from the ticket's own line, not from every line in the preset, so only
        // stations this ticket type can be issued for are offered.
        LineData line = preset.getLine(ticket.getLineId());
        if (line == null) return builder.buildFuture();
        
        for (StationData station : line.getStations()) {
            builder.suggest("\"" + station.getName() + "\"");
        }
        
        return builder.buildFuture();
    }
    
    /**
     * Returns 0 after sending an error message at the first failed lookup, and 1 once the tickets
     * are given. Count is 1 on the short form of the command and at least 1 on the long form.
     */
    private static int giveTicket(CommandContext<class_2168> ctx, int count) throws CommandSyntaxException {
        class_3222 target = class_2186.method_9315(ctx, "player");
        String presetName = StringArgumentType.getString(ctx, "presetName");
        String ticketName = StringArgumentType.getString(ctx, "ticketName");
        String fromStation = StringArgumentType.getString(ctx, "fromStation");
        String toStation = StringArgumentType.getString(ctx, "toStation");
        
        PresetData data = PresetData.get(ctx.getSource().method_9211());
        
        TicketPreset preset = data.getAllPresets().stream()
            .filter(p -> p.getName().equals(presetName))
            .findFirst()
            .orElse(null);
        
        if (preset == null) {
            ctx.getSource().method_9213(class_2561.method_43471("command.mjtm.preset_not_found"));
            return 0;
        }
        
        TicketTypeData ticket = preset.getTicketTypes().stream()
            .filter(t -> t.getName().equals(ticketName))
            .findFirst()
            .orElse(null);
        
        if (ticket == null) {
            ctx.getSource().method_9213(class_2561.method_43471("command.mjtm.ticket_not_found"));
            return 0;
        }
        
        LineData line = preset.getLine(ticket.getLineId());
        if (line == null) {
            ctx.getSource().method_9213(class_2561.method_43471("command.mjtm.line_not_found"));
            return 0;
        }
        
        // Stations are matched by display name, first match wins, and both must be on the ticket's
        // line. From and to may be the same station.
        StationData from = line.getStations().stream()
            .filter(s -> s.getName().equals(fromStation))
            .findFirst()
            .orElse(null);
        StationData to = line.getStations().stream()
            .filter(s -> s.getName().equals(toStation))
            .findFirst()
            .orElse(null);
        
        if (from == null || to == null) {
            ctx.getSource().method_9213(class_2561.method_43471("command.mjtm.station_not_found"));
            return 0;
        }
        
        // Example: a line cost of 231 with multiplier 0.5 gives 115.5, which rounds to 116.
        int normalFare = line.calcCost(from.getId(), to.getId());
        normalFare = (int) Math.round(normalFare * ticket.getMultiplier());
        
        int expressFare = 0;
        // The express part starts again from the raw line cost, so the ticket multiplier does not
        // affect it. For example, 231 with an express multiplier of 1.2 gives 277.2, which rounds
        // to 277, and the total becomes 116 + 277 = 393.
        if (ticket.hasExpressFee()) {
            expressFare = (int) Math.round(line.calcCost(from.getId(), to.getId()) * ticket.getExpressFeeMultiplier());
        }
        
        int carFare = 0;
        
        int ticketValue = normalFare + expressFare + carFare;
        
        // Each pass builds a fresh stack with its own NBT, so a count of 3 gives three separate
        // single tickets that all hold the same data.
        for (int i = 0; i < count; i++) {
            class_1799 stack = new class_1799(ModItems.TICKET);
            class_2487 nbt = stack.method_7948();
            nbt.method_10582("ticket_type_id", ticket.getId());
            nbt.method_10582("ticket_name", ticket.getName());
            nbt.method_10582("from_id", from.getId());
            nbt.method_10582("to_id", to.getId());
            nbt.method_10582("from_station", from.getName());
            nbt.method_10582("to_station", to.getName());
            // ticket_value holds the whole fare including any express part. train_name and
            // express_fee are written only for express tickets, so a reader should treat their
            // absence as "no express".
            nbt.method_10569("ticket_value", ticketValue);
            
            if (ticket.hasExpressFee()) {
                nbt.method_10582("train_name", ticket.getTrainName());
                nbt.method_10569("express_fee", expressFare);
            }
            
            // If the inventory cannot take the ticket, it is dropped at the player instead of
            // being lost.
            if (!target.method_7270(stack)) target.method_7328(stack, false);
        }
        
        // Passing true also broadcasts the feedback to other operators.
        ctx.getSource().method_9226(() -> 
            class_2561.method_43469("command.mjtm.ticket_given", target.method_5477(), count), true);
        return 1;
    }

    /**
     * Builds three branches: "give ic" and "give ticket", which target a named player, and "add
     * balance", which targets the sender. A fourth branch, "add coupon", targets a named player.
     * The toStation node executes with a count of 1, and the optional count node below it passes
     * its own value.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // The permission check on the root node covers every subcommand, so all branches need
        // level 2.
        dispatcher.register(class_2170.method_9247("mjtm")
            .requires(source -> source.method_9259(2))
            .then(class_2170.method_9247("give")
                .then(class_2170.method_9247("ic")
                    .then(class_2170.method_9244("player", class_2186.method_9305())
                        .then(class_2170.method_9244("balance", IntegerArgumentType.integer(0))
                            .executes(ctx -> {
                                class_3222 target = class_2186.method_9315(ctx, "player");
                                // A balance of 0 is accepted because the argument's minimum is 0.
                                int balance = IntegerArgumentType.getInteger(ctx, "balance");
                                class_1799 card = new class_1799(ModItems.IC_CARD);
                                class_2487 nbt = card.method_7948();
                                nbt.method_10569("balance", balance);
                                if (!target.method_7270(card)) target.method_7328(card, false);
                                ctx.getSource().method_9226(() ->
                                    class_2561.method_43469("command.mjtm.ic_given", target.method_5477(), balance), true);
                                return 1;
                            }))))
                .then(class_2170.method_9247("ticket")
                    .then(class_2170.method_9244("player", class_2186.method_9305())
                        .then(class_2170.method_9244("presetName", StringArgumentType.string())
                            .suggests(ModCommands::suggestPresets)
                            .then(class_2170.method_9244("ticketName", StringArgumentType.string())
                                .suggests(ModCommands::suggestTickets)
                                .then(class_2170.method_9244("fromStation", StringArgumentType.string())
                                    .suggests(ModCommands::suggestStations)
                                    .then(class_2170.method_9244("toStation", StringArgumentType.string())
                                        .suggests(ModCommands::suggestStations)
                                        .executes(ctx -> giveTicket(ctx, 1))
                                        .then(class_2170.method_9244("count", IntegerArgumentType.integer(1))
                                            .executes(ctx -> giveTicket(ctx, IntegerArgumentType.getInteger(ctx, "count")))
                                        )
                                    )
                                )
                            )
                        )
                    )
                )
            )
            .then(class_2170.method_9247("add")
                .then(class_2170.method_9247("balance")
                    .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                        .executes(ctx -> {
                            // Acts on the sender's own player, so this branch works only when a
                            // player runs it.
                            class_3222 player = ctx.getSource().method_9207();
                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                            
                            class_1799 card = null;
                            // Only the first IC card found is topped up, and any other cards are
                            // left alone.
                            for (class_1799 stack : player.method_31548().field_7547) {
                                if (stack.method_31574(ModItems.IC_CARD)) {
                                    card = stack;
                                    break;
                                }
                            }
                            
                            if (card == null) {
                                ctx.getSource().method_9213(class_2561.method_43471("command.mjtm.no_ic_card"));
                                return 0;
                            }
                            
                            class_2487 nbt = card.method_7948();
                            // A card with no "balance" key reads as 0, so a balance of 500 plus an
                            // amount of 200 is stored as 700.
                            int current = nbt.method_10550("balance");
                            nbt.method_10569("balance", current + amount);
                            
                            // Passing false keeps this feedback to the sender only, unlike the
                            // give branches, which broadcast.
                            ctx.getSource().method_9226(() ->
                                class_2561.method_43469("command.mjtm.balance_added", amount, current + amount), false);
                            return 1;
                        })
                    )
                )
                .then(class_2170.method_9247("coupon")
                    .then(class_2170.method_9244("player", class_2186.method_9305())
                        .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                            .executes(ctx -> {
                                class_3222 target = class_2186.method_9315(ctx, "player");
                                int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                
                                boolean found = false;
                                // Only the first smartphone in the target's inventory list gets
                                // the coupon amount.
                                for (class_1799 stack : target.method_31548().field_7547) {
                                    if (stack.method_31574(ModItems.SMARTPHONE)) {
                                        class_2487 nbt = stack.method_7948();
                                        // A missing "coupon_balance" key reads as 0, so the first
                                        // top-up stores just the amount.
                                        int current = nbt.method_10550("coupon_balance");
                                        nbt.method_10569("coupon_balance", current + amount);
                                        found = true;
                                        break;
                                    }
                                }
                                
                                if (!found) {
                                    // The error names the target player, because here the missing
                                    // item belongs to someone other than the sender.
                                    ctx.getSource().method_9213(class_2561.method_43469("command.mjtm.no_smartphone", target.method_5477()));
                                    return 0;
                                }
                                
                                ctx.getSource().method_9226(() ->
                                    class_2561.method_43469("command.mjtm.coupon_given", target.method_5477(), amount), true);
                                return 1;
                            })
                        )
                    )
                )
            )
        );
    }
}
