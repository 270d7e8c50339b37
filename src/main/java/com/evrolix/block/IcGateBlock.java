/*
 * Implements a fare gate block that reads and writes fare data on an IC card held in the player's
 * main hand. Each block state has a horizontal facing, an open or closed state and an enter or
 * exit type, and using the block picks a handler by that type. An enter gate writes its station,
 * line and preset onto the card. An exit gate checks that record, charges a fare looked up through
 * the preset data and clears the record. A successful tap sets the state to open and schedules a
 * tick that sets it back to closed, and only the closed state has a collision box.
 */
package com.evrolix.block;

import com.evrolix.ModSounds;
import com.evrolix.block.entity.IcGateBlockEntity;
import com.evrolix.data.LineData;
import com.evrolix.data.PresetData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.item.ModItems;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_1953;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_2754;
import net.minecraft.class_3218;
import net.minecraft.class_3419;
import net.minecraft.class_3542;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5819;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public class IcGateBlock extends class_2237 {

    /**
     * Horizontal facing; placement sets it so the front of the gate faces the placing player.
     */
    public static final class_2753 FACING = class_2741.field_12481;
    /**
     * Whether the gate is passable; the collision shape and the scheduled tick read it, and
     * openGate and closeGate write it.
     */
    public static final class_2754<GateState> STATE = class_2754.method_11850("state", GateState.class);
    public enum GateState implements class_3542 {
        CLOSED, OPEN;
        /**
         * The block-state value name is the lower-case constant name, so the values are "closed"
         * and "open".
         */
        @Override public String method_15434() { return name().toLowerCase(); }
    }

    public enum GateType implements class_3542 {
        ENTER, EXIT;
        @Override public String method_15434() { return name().toLowerCase(); }
    }
    /**
     * Chooses between the enter and exit handlers; placement keeps the constructor's default of
     * ENTER.
     */
    public static final class_2754<GateType> TYPE = class_2754.method_11850("type", GateType.class);
    /**
     * Measured in sixteenths of a block: inset half a pixel on each side and reaching up to 24, so
     * the gate stands one and a half blocks tall.
     */
    private static final class_265 CLOSED_SHAPE = class_2248.method_9541(0.5,0.5,0.5,15.5,24,15.5);

    public IcGateBlock(class_4970.class_2251 settings) {
        super(settings);
        // Default state is facing north, closed and of enter type; all three properties are added
        // in method_9515, which these with calls need.
        method_9590(method_9595().method_11664()
                .method_11657(FACING, class_2350.field_11043)
                .method_11657(STATE, GateState.CLOSED)
                .method_11657(TYPE, GateType.ENTER));
    }

    @Override @Nullable
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new IcGateBlockEntity(pos, state);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // Facing is the opposite of the player's horizontal look direction, so a player looking
        // north places a gate facing south, toward them.
        return method_9564().method_11657(FACING, ctx.method_8042().method_10153());
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING, STATE, TYPE);
    }

    // Only a closed gate blocks movement
    @Override
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        if(state.method_11654(STATE)!=GateState.CLOSED) return class_259.method_1073();
        return CLOSED_SHAPE;
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // The outline stays the full shape even while the gate is open, so it can still be
        // targeted and used when its collision box is empty.
        return CLOSED_SHAPE;
    }

    @Override
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos,
                              class_1657 player, class_1268 hand, class_3965 hit) {
        System.out.println("TYPE=" + state.method_11654(TYPE));
        // Only the server handles taps; on the client the method returns success without touching
        // the card.
        if(world.field_9236) return class_1269.field_5812;
        class_2586 be = world.method_8321(pos);
        // Passes when there is no gate block entity, because the station, line and preset values
        // come from it.
        if(!(be instanceof IcGateBlockEntity gate)) return class_1269.field_5811;

        class_1799 mainHand = player.method_6047();
        boolean isEnter = state.method_11654(TYPE) == GateType.ENTER;

        // A wrench in the main hand returns pass before any card logic, so holding one never opens
        // the gate or changes a card.
        if(mainHand.method_31574(ModItems.WRENCH)) return class_1269.field_5811;

        if(isEnter){
            handleEnterGate(world, pos, state, player, mainHand, gate);
        } else {
            handleExitGate(world, pos, state, player, mainHand, gate);
        }

        // Success is returned after either handler has run, whether the tap was accepted or
        // refused.
        return class_1269.field_5812;
    }

    /**
     * Enter handler: a card with no entry record gets one and opens the gate, a card that already
     * has an entry station is refused with a message, and any other item only plays the fail
     * sound.
     */
    private void handleEnterGate(class_1937 world, class_2338 pos, class_2680 state,
                                 class_1657 player, class_1799 mainHand, IcGateBlockEntity gate){
        if(mainHand.method_31574(ModItems.IC_CARD)){
            // Gets or creates the card's NBT, so the writes below change the held stack directly;
            // a missing key reads as an empty string.
            class_2487 nbt = mainHand.method_7948();
            String entryStation = nbt.method_10558("entry_station");

            if(!entryStation.isEmpty()){
                playFailSound(world, pos);
                player.method_7353(
                        class_2561.method_43471("message.mjtm.already_entered"), false);
                return;
            }

            // The exit handler later reads and removes these three keys, and the preset id is what
            // ties the card to exit gates of the same preset.
            nbt.method_10582("entry_station", gate.getStationName());
            nbt.method_10582("entry_line_id", gate.getLineId());
            nbt.method_10582("entry_preset_id", gate.getPresetId());
            playSuccessSound(world, pos);
            // The gate opens before the close is scheduled, because the scheduled tick only closes
            // a state that is open.
            openGate(world, pos, state);
            scheduleClose(world, pos);

        } else {
            playFailSound(world, pos);
        }
    }

    /**
     * Exit handler: needs an entry record made under this gate's preset, takes the fare from the
     * balance, removes the record and opens the gate.
     */
    private void handleExitGate(class_1937 world, class_2338 pos, class_2680 state,
                                class_1657 player, class_1799 mainHand, IcGateBlockEntity gate) {
        if (mainHand.method_31574(ModItems.IC_CARD)) {
            class_2487 nbt = mainHand.method_7948();
            String entryStation = nbt.method_10558("entry_station");
            String entryLineId = nbt.method_10558("entry_line_id");
            String entryPresetId = nbt.method_10558("entry_preset_id");
            // A card with no balance key reads as 0, so it is refused for any positive fare.
            int balance = nbt.method_10550("balance");

            // A card that entered at a gate with a different preset is handled as if it had no
            // entry record.
            if (entryStation.isEmpty() || !entryPresetId.equals(gate.getPresetId())) {
                playFailSound(world, pos);
                player.method_7353(
                        class_2561.method_43471("message.mjtm.no_entry_record"), false);
                return;
            }

            // An unknown preset, line or station gives a fare of 0, which lets the card through
            // whenever its balance is not negative.
            int cost = calcIcCost(world, gate, entryStation, entryLineId);

            // Example: with a balance of 150 and a cost of 200 the card is refused and both
            // numbers appear in the message; with 200 and 150 the stored balance becomes 50.
            if (balance < cost) {
                playFailSound(world, pos);
                player.method_7353(
                        class_2561.method_43469("message.mjtm.insufficient_balance",
                                cost, balance), false);
                return;
            }
            nbt.method_10569("balance", balance - cost);
            // Removing the entry keys lets the same card pass an enter gate again.
            nbt.method_10551("entry_station");
            nbt.method_10551("entry_line_id");
            nbt.method_10551("entry_preset_id");
            playSuccessSound(world, pos);
            openGate(world, pos, state);
            scheduleClose(world, pos);
        } else {
            playFailSound(world, pos);
        }
    }

    // Fare between the entry station and this gate's station on the entry line; 0 if unknown
    private int calcIcCost(class_1937 world, IcGateBlockEntity gate, String entryStation, String entryLineId){
        // With no server, as in a client world, no fare data can be reached and the fare is 0.
        MinecraftServer server = world.method_8503();
        if(server==null) return 0;

        PresetData presetData = PresetData.get(server);
        // The line is looked up in the gate's preset, which the exit check has already matched
        // against the card's entry preset.
        TicketPreset preset = presetData.getPreset(gate.getPresetId());
        if(preset==null) return 0;
        LineData line = preset.getLine(entryLineId);
        if(line==null) return 0;

        // Stations are matched by name on the entry line; the first match wins.
        String fromId = line.getSortedStations().stream()
                .filter(s->s.getName().equals(entryStation))
                .map(StationData::getId)
                .findFirst().orElse("");
        String toId = line.getSortedStations().stream()
                .filter(s->s.getName().equals(gate.getStationName()))
                .map(StationData::getId)
                .findFirst().orElse("");
        // If either station name is not on the entry line, for example when the exit station
        // belongs to another line, the fare is 0.
        if(fromId.isEmpty() || toId.isEmpty()) return 0;
        return line.calcCost(fromId, toId);
    }

    private void openGate(class_1937 world, class_2338 pos, class_2680 state){
        // Facing and type are kept from the given state; only the open flag changes.
        world.method_8501(pos, state.method_11657(STATE, GateState.OPEN));
    }

    private void closeGate(class_1937 world, class_2338 pos, class_2680 state){
        world.method_8501(pos, state.method_11657(STATE, GateState.CLOSED));
    }

    // Closes the gate again after 60 ticks
    private void scheduleClose(class_1937 world, class_2338 pos){
        if(world instanceof class_3218 serverWorld){
            // Ticks are scheduled only in a server world, and when the delay ends method_9588
            // receives the block's state at that moment.
            serverWorld.method_39280(pos, this, 60, class_1953.field_9314);
        }
    }

    @Override
    public void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random){
        // Closes the gate only if it is still open and leaves a closed gate unchanged.
        if(state.method_11654(STATE) == GateState.OPEN) closeGate(world, pos, state);
    }

    private void playSuccessSound(class_1937 world, class_2338 pos){
        // A null player lets everyone nearby hear the sound, including the user; it plays at
        // volume 2 and pitch 1 in the block sound category.
        world.method_8396(null, pos, ModSounds.GATE_SUCCESS, class_3419.field_15245, 2f, 1f);
    }

    private void playFailSound(class_1937 world, class_2338 pos){
        world.method_8396(null, pos, ModSounds.GATE_FAIL, class_3419.field_15245, 2f, 1f);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        // Blocks with a block entity render nothing by default, and returning the model render
        // type makes this block's model visible.
        return class_2464.field_11458;
    }
}
