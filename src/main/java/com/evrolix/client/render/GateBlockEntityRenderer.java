/*
 * Draws a flat textured screen on two kinds of gate block entity, turned to match the block's
 * FACING property. Any other entity type passed in draws nothing. The pose is moved to the centre
 * of the block's base, rotated for the facing and shifted to the screen's place. Four vertices of
 * a quad centred there are then emitted, lit with a fixed packed light value instead of the light
 * passed in.
 */
package com.evrolix.client.render;

import com.evrolix.block.GateBlock;
import com.evrolix.block.IcGateBlock;
import com.evrolix.block.entity.GateBlockEntity;
import com.evrolix.block.entity.IcGateBlockEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_827;

@Environment(EnvType.CLIENT)
public class GateBlockEntityRenderer<T extends class_2586> implements class_827<T> {

    private static final class_2960 SCREEN_TEXTURE =
            new class_2960("mtr_japan_ticket_mod",
                    "textures/block/gate_screen.png");

    public GateBlockEntityRenderer(class_5614.class_5615 ctx) {}

    @Override
    public void method_3569(T entity, float tickDelta, class_4587 matrices,
                            class_4597 vertexConsumers, int light, int overlay) {

        class_2350 facing;
        if (entity instanceof GateBlockEntity) {
            facing = entity.method_11010().method_11654(GateBlock.FACING);
        } else if (entity instanceof IcGateBlockEntity) {
            facing = entity.method_11010().method_11654(IcGateBlock.FACING);
        } else {
            // Other entities return before the push, so no pop is owed.
            return;
        }

        // Pushed here and popped at the end so the transforms stay local to this entity.
        matrices.method_22903();
        matrices.method_22904(0.5D, 0.0D, 0.5D);

        // Four facings map to 0, 180, -90 and 90 degrees; any other value leaves the screen
        // unrotated.
        float yRotation =
                switch (facing) {
                    case field_11035 -> 0f;
                    case field_11043 -> 180f;
                    case field_11039 -> -90f;
                    case field_11034 -> 90f;
                    default          -> 0f;
                };

        // Rotating after moving to the block centre makes the turn pivot about that centre, so the
        // screen stays over the block for every facing.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(yRotation));

        // ===== Position =====
        matrices.method_22904(-0.11D, 0.53D, 0.7D);

        // ===== Size =====
        float width = 1.37F;
        // The quad spans ±0.685 across and ±0.65 up and down around the shifted origin. That shift
        // is applied after the rotation, so the offset follows the facing.
        float height = 1.3F;

        class_4588 consumer =
                vertexConsumers.getBuffer(
                        class_1921.method_23580(SCREEN_TEXTURE));

        // Vertices go top-left, top-right, bottom-right, bottom-left, with UVs from (0, 0) to (1,
        // 1), so the texture's top edge sits at the quad's top. Each vertex has white colour, the
        // given overlay, 15728880 as light instead of the light parameter, and normal (0, 0, 1).
        class_4587.class_4665 entry = matrices.method_23760();

        // Top-left
        consumer.method_22918(entry.method_23761(),
                        -width / 2f,  height / 2f, 0f)
                .method_1336(255, 255, 255, 255)
                .method_22913(0f, 0f)
                .method_22922(overlay)
                .method_22916(15728880)
                .method_23763(entry.method_23762(),
                        0f, 0f, 1f)
                .method_1344();

        // Top-right
        consumer.method_22918(entry.method_23761(),
                        width / 2f,  height / 2f, 0f)
                .method_1336(255, 255, 255, 255)
                .method_22913(1f, 0f)
                .method_22922(overlay)
                .method_22916(15728880)
                .method_23763(entry.method_23762(),
                        0f, 0f, 1f)
                .method_1344();

        // Bottom-right
        consumer.method_22918(entry.method_23761(),
                        width / 2f,  -height / 2f, 0f)
                .method_1336(255, 255, 255, 255)
                .method_22913(1f, 1f)
                .method_22922(overlay)
                .method_22916(15728880)
                .method_23763(entry.method_23762(),
                        0f, 0f, 1f)
                .method_1344();

        // Bottom-left
        consumer.method_22918(entry.method_23761(),
                        -width / 2f,  -height / 2f, 0f)
                .method_1336(255, 255, 255, 255)
                .method_22913(0f, 1f)
                .method_22922(overlay)
                .method_22916(15728880)
                .method_23763(entry.method_23762(),
                        0f, 0f, 1f)
                .method_1344();

        // Pops the push made after the entity check.
        matrices.method_22909();
    }
}
