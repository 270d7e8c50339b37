/*
 * While the player holds the wrench, draws a floating text label over gate block entities near the
 * player after translucent world rendering. Each label gives the gate's mode and station name,
 * plus a line name found by looking up the gate's preset and line ids in ClientPresetCache. The
 * scan covers the cube reaching 10 blocks out from the player on each axis, every frame. Each call
 * to init registers another listener.
 */
package com.evrolix.client.render;

import com.evrolix.block.GateBlock;
import com.evrolix.block.IcGateBlock;
import com.evrolix.block.entity.GateBlockEntity;
import com.evrolix.block.entity.IcGateBlockEntity;
import com.evrolix.client.ClientPresetCache;
import com.evrolix.data.LineData;
import com.evrolix.item.ModItems;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4184;
import net.minecraft.class_4587;

@Environment(EnvType.CLIENT)
public class GatePreviewRenderer {

    private static final int SEARCH_RADIUS = 32;

    public static void init() {
        WorldRenderEvents.AFTER_TRANSLUCENT.register(context -> {
            class_310 client = class_310.method_1551();

            // Skipped until both player and world exist, since the steps below read both.
            if (client.field_1724 == null || client.field_1687 == null)
                return;

            // Labels appear only while the stack from method_6047 is the wrench item.
            if (!client.field_1724.method_6047().method_31574(ModItems.WRENCH))
                return;

            class_1937 world = client.field_1687;
            class_2338 playerPos = client.field_1724.method_24515();

            class_238 area = new class_238(
                    playerPos.method_10069(-SEARCH_RADIUS, -SEARCH_RADIUS, -SEARCH_RADIUS),
                    playerPos.method_10069(SEARCH_RADIUS, SEARCH_RADIUS, SEARCH_RADIUS)
            );

            // Visits 21 × 21 × 21 = 9261 positions per frame, from -10 to +10 on each axis.
            for (class_2338 pos : class_2338.method_10097(
                    playerPos.method_10069(-10, -10, -10),
                    playerPos.method_10069(10, 10, 10))) {

                class_2586 blockEntity = world.method_8321(pos);
                if (blockEntity == null) continue;

                // 普通改札机
                if (blockEntity instanceof GateBlockEntity gate) {
                    // Any TYPE value other than ENTER is shown as EXIT.
                    String mode = world.method_8320(pos)
                            .method_11654(GateBlock.TYPE)
                            == GateBlock.GateType.ENTER
                            ? "ENTER" : "EXIT";

                    // Takes the first preset whose id matches, then that preset's first line whose
                    // id matches; if either is missing, the name is empty.
                    String lineName = ClientPresetCache.getPresets().stream()
                            .filter(p -> p.getId().equals(gate.getPresetId()))
                            .findFirst()
                            .flatMap(p -> p.getLines().stream()
                                    .filter(l -> l.getId().equals(gate.getLineId()))
                                    .findFirst()
                                    .map(LineData::getName))
                            .orElse("");

                    // Joined with newlines for drawText to split. Split drops trailing empty
                    // strings, so an empty line name leaves two lines, and an empty station name
                    // as well leaves only the mode.
                    String text =
                            mode + "\n" +
                                    gate.getStationName() + "\n" + lineName;

                    drawText(context.matrixStack(), context.camera(),
                            text, pos);
                }

                // IC 改札机
                if (blockEntity instanceof IcGateBlockEntity icGate) {
                    // Same steps as for the plain gate, but with IC-prefixed modes.
                    String mode = world.method_8320(pos)
                            .method_11654(IcGateBlock.TYPE)
                            == IcGateBlock.GateType.ENTER
                            ? "IC ENTER" : "IC EXIT";

                    String lineName = ClientPresetCache.getPresets().stream()
                            .filter(p -> p.getId().equals(icGate.getPresetId()))
                            .findFirst()
                            .flatMap(p -> p.getLines().stream()
                                    .filter(l -> l.getId().equals(icGate.getLineId()))
                                    .findFirst()
                                    .map(LineData::getName))
                            .orElse("");

                    String text =
                            mode + "\n" +
                                    icGate.getStationName() + "\n" + lineName;

                    drawText(context.matrixStack(), context.camera(),
                            text, pos);
                }
            }
        });
    }

    /**
     * Draws one billboarded label 1.8 blocks above the block's base, one line per newline, with
     * each line centred.
     */
    private static void drawText(class_4587 matrices, class_4184 camera,
                                 String text, class_2338 pos) {

        class_310 client = class_310.method_1551();
        class_327 renderer = client.field_1772;

        class_243 cameraPos = camera.method_19326();

        // 文字放在方块上方
        double x = pos.method_10263() + 0.5;
        double y = pos.method_10264() + 1.8;
        double z = pos.method_10260() + 0.5;

        matrices.method_22903();

        // Subtracting the camera position puts the label into the camera-relative space that this
        // event's matrices use.
        matrices.method_22904(
                x - cameraPos.field_1352,
                y - cameraPos.field_1351,
                z - cameraPos.field_1350
        );

        // 面向玩家
        matrices.method_22907(client.method_1561().method_24197());

        // The negative X and Y flip font coordinates, whose Y grows downward, into world space.
        // One font unit is 0.015 blocks, so the 10-unit line step is 0.15 blocks.
        matrices.method_22905(-0.015f, -0.015f, 0.015f);

        String[] lines = text.split("\n");

        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];

            // Shifting by half the line's width centres it, and each line sits 10 font units below
            // the last. Lines are drawn white without shadow, with background 0 and light
            // 15728880, into the buffer from method_22940().method_23000().
            renderer.method_27521(
                    line,
                    -renderer.method_1727(line) / 2f,
                    i * 10,
                    0xFFFFFF,
                    false,
                    matrices.method_23760().method_23761(),
                    client.method_22940()
                            .method_23000(),
                    class_327.class_6415.field_33993,
                    0,
                    15728880
            );
        }

        // Pops the push so the next label starts from the untransformed stack.
        matrices.method_22909();
    }
}
