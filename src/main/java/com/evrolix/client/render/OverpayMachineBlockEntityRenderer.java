/*
 * Draws a tilted textured screen on the overpay machine block entity. The pose is moved to the
 * centre of the block's base, turned to the block's FACING, shifted to the screen's place and
 * tilted. A quad centred on that point is then emitted with a fixed packed light value instead of
 * the light passed in.
 */
package com.evrolix.client.render;

import com.evrolix.block.OverpayMachineBlock;
import com.evrolix.block.entity.OverpayMachineBlockEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_827;

@Environment(EnvType.CLIENT)
public class OverpayMachineBlockEntityRenderer implements class_827<OverpayMachineBlockEntity> {

    private static final class_2960 SCREEN_TEXTURE =
            new class_2960("mtr_japan_ticket_mod", "textures/block/overpay_machine_screen.png");

    public OverpayMachineBlockEntityRenderer(class_5614.class_5615 ctx) {}

    @Override
    public void method_3569(OverpayMachineBlockEntity entity, float tickDelta, class_4587 matrices,
                            class_4597 vertexConsumers, int light, int overlay) {
        class_2350 facing = entity.method_11010().method_11654(OverpayMachineBlock.FACING);

        matrices.method_22903();

        // Rotating after this move pivots the turn about the block centre, and the later shift is
        // then measured in the turned frame.
        matrices.method_22904(0.5D, 0.0D, 0.5D);
        // Four facings map to 0, 180, -90 and 90 degrees; any other value leaves the screen
        // unturned.
        float yRotation =
                switch (facing) {
                    case field_11035 -> 0f;
                    case field_11043 -> 180f;
                    case field_11039 -> -90f;
                    case field_11034 -> 90f;
                    default          -> 0f;
                };
        matrices.method_22907(class_7833.field_40716.rotationDegrees(yRotation));

        // The tilt comes after this shift, so it pivots about the screen's own centre rather than
        // the block's.
        matrices.method_22904(0.25D, 0.82D, 0.235D);

        // Tilt the screen by 22.5° around the X axis.
        matrices.method_22907(class_7833.field_40714.rotationDegrees(-22.5f));

        // In the tilted frame, the quad spans ±0.755 across and ±0.865 up and down from that
        // centre.
        float width = 1.51F;
        float height = 1.73F;

        class_4588 consumer =
                vertexConsumers.getBuffer(class_1921.method_23580(SCREEN_TEXTURE));
        class_4587.class_4665 entry = matrices.method_23760();

        // Corners go top-left, top-right, bottom-right, bottom-left with UVs from (0, 0) to (1,
        // 1). All of them share white colour, normal (0, 0, 1) and light 15728880.
        consumer.method_22918(entry.method_23761(), -width / 2f,  height / 2f, 0f)
                .method_1336(255, 255, 255, 255).method_22913(0f, 0f).method_22922(overlay)
                .method_22916(15728880).method_23763(entry.method_23762(), 0f, 0f, 1f).method_1344();
        consumer.method_22918(entry.method_23761(), width / 2f, height / 2f, 0f)
                .method_1336(255, 255, 255, 255).method_22913(1f, 0f).method_22922(overlay)
                .method_22916(15728880).method_23763(entry.method_23762(), 0f, 0f, 1f).method_1344();
        consumer.method_22918(entry.method_23761(), width / 2f, -height / 2f, 0f)
                .method_1336(255, 255, 255, 255).method_22913(1f, 1f).method_22922(overlay)
                .method_22916(15728880).method_23763(entry.method_23762(), 0f, 0f, 1f).method_1344();
        consumer.method_22918(entry.method_23761(), -width / 2f, -height / 2f, 0f)
                .method_1336(255, 255, 255, 255).method_22913(0f, 1f).method_22922(overlay)
                .method_22916(15728880).method_23763(entry.method_23762(), 0f, 0f, 1f).method_1344();

        // Pops the push from the start, so these transforms don't reach later rendering.
        matrices.method_22909();
    }
}
