/*
 * Sends gate settings from client to server. create writes a position, three strings and an enter
 * flag, and receive reads them back in that order. On the server thread, after the method_5687(2)
 * check, it copies preset, line and station onto the gate entity found at the position. It then
 * rewrites that block's TYPE property to ENTER or EXIT. GateBlockEntity and IcGateBlockEntity get
 * the same steps, each through its own block class's TYPE property and GateType enum.
 */
package com.evrolix.network.packet;

import com.evrolix.block.GateBlock;
import com.evrolix.block.IcGateBlock;
import com.evrolix.block.entity.GateBlockEntity;
import com.evrolix.block.entity.IcGateBlockEntity;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

@SuppressWarnings("deprecation")
public class SetGateC2SPacket {

    public static class_2540 create(class_2338 pos, String presetId, String lineId,
                                    String stationName, boolean isEnter) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(pos);
        buf.method_10814(presetId);
        buf.method_10814(lineId);
        buf.method_10814(stationName);
        buf.writeBoolean(isEnter);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler,
                               class_2540 buf, PacketSender responseSender) {
        // The reads must follow create's write order: pos, presetId, lineId, stationName, isEnter.
        // Reordering either side would hand every later field the wrong bytes.
        class_2338 pos         = buf.method_10811();
        String     presetId    = buf.method_19772();
        String     lineId      = buf.method_19772();
        String     stationName = buf.method_19772();
        boolean    isEnter     = buf.readBoolean();

        server.execute(() -> {
            if (!player.method_5687(2)) return;
            class_3218 world = player.method_51469();
            // Returns quietly when no world is available, so nothing below runs against null.
            if (world == null) return;

            var be = world.method_8321(pos);

            // The two instanceof blocks are separate ifs rather than an else chain. Each is tested
            // on the same entity, and each uses its own block's enum.
            if (be instanceof GateBlockEntity gate) {
                gate.setPresetId(presetId);
                gate.setLineId(lineId);
                gate.setStationName(stationName);
                // The current state at pos is read just before writing, so only TYPE is changed
                // from it. isEnter true gives ENTER and false gives EXIT.
                class_2680 state = world.method_8320(pos);
                world.method_8501(pos, state.method_11657(GateBlock.TYPE,
                        isEnter ? GateBlock.GateType.ENTER : GateBlock.GateType.EXIT));
            }

            if (be instanceof IcGateBlockEntity icGate) {
                icGate.setPresetId(presetId);
                icGate.setLineId(lineId);
                icGate.setStationName(stationName);
                class_2680 state = world.method_8320(pos);
                world.method_8501(pos, state.method_11657(IcGateBlock.TYPE,
                        isEnter ? IcGateBlock.GateType.ENTER : IcGateBlock.GateType.EXIT));
            }
        });
    }
}
