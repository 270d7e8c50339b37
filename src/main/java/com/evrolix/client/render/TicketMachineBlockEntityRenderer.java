/*
 * Draws a flat textured screen quad onto each ticket machine block entity as it renders. The
 * block's registry id selects a ScreenQuadSpec from SPECS, or DEFAULT_SPEC if the id is not
 * listed. The FACING property sets a yaw, and the spec's offsets place the quad, which gets a
 * fixed tilt before vertex emits its four corners. All shared data is static and filled once, and
 * the renderer keeps no per-instance state.
 */
package com.evrolix.client.render;

import com.evrolix.block.TicketMachineBlock;
import com.evrolix.block.entity.TicketMachineBlockEntity;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_7923;
import net.minecraft.class_827;

@Environment(EnvType.CLIENT)
public class TicketMachineBlockEntityRenderer implements class_827<TicketMachineBlockEntity> {

    /**
     * Keys are full registry id strings in "namespace:path" form, filled once in the static block
     * below. The four entries share the same numbers and differ only in texture.
     */
    private static final Map<String, ScreenQuadSpec> SPECS = new HashMap<>();

    /**
     * Uses the same texture and numbers as the plain ticket_machine entry, so a machine whose id
     * is not in SPECS still shows the base screen.
     */
    private static final ScreenQuadSpec DEFAULT_SPEC = new ScreenQuadSpec(
        new class_2960("mtr_japan_ticket_mod", "textures/block/ticket_machine_screen.png"),
        0.25f, 0.82f, 0.235f,
        1.51f, 1.73f
    );

    static {
        SPECS.put("mtr_japan_ticket_mod:ticket_machine", 
            new ScreenQuadSpec(
                new class_2960("mtr_japan_ticket_mod", "textures/block/ticket_machine_screen.png"),
                0.25f, 0.82f, 0.235f, 1.51f, 1.73f
            ));
            
        SPECS.put("mtr_japan_ticket_mod:ticket_machine_tokai", 
            new ScreenQuadSpec(
                new class_2960("mtr_japan_ticket_mod", "textures/block/ticket_machine_tokai_screen.png"),
                0.25f, 0.82f, 0.235f, 1.51f, 1.73f
            ));
            
        SPECS.put("mtr_japan_ticket_mod:ticket_machine_meitetsu", 
            new ScreenQuadSpec(
                new class_2960("mtr_japan_ticket_mod", "textures/block/ticket_machine_meitetsu_screen.png"),
                0.25f, 0.82f, 0.235f, 1.51f, 1.73f
            ));
            
        SPECS.put("mtr_japan_ticket_mod:ticket_machine_sizutetsu", 
            new ScreenQuadSpec(
                new class_2960("mtr_japan_ticket_mod", "textures/block/ticket_machine_sizutetsu_screen.png"),
                0.25f, 0.82f, 0.235f, 1.51f, 1.73f
            ));
    }

    /**
     * The context is not kept, because every input the render needs comes from the block entity
     * and the static specs.
     */
    public TicketMachineBlockEntityRenderer(class_5614.class_5615 ctx) {
    }

    @Override
    public void method_3569(TicketMachineBlockEntity entity, float tickDelta, class_4587 matrices, 
                          class_4597 vertexConsumers, int light, int overlay) {
        // The id string, e.g. "mtr_japan_ticket_mod:ticket_machine_tokai", is built in the same
        // form as the SPECS keys so it can be looked up directly.
        class_2248 block = entity.method_11010().method_26204();
        String blockId = class_7923.field_41175.method_10221(block).toString();
        ScreenQuadSpec spec = SPECS.getOrDefault(blockId, DEFAULT_SPEC);
        
        // The block at this position must carry the TicketMachineBlock.FACING property for this
        // lookup to succeed.
        class_2350 facing = entity.method_11010().method_11654(TicketMachineBlock.FACING);
        
        matrices.method_22903();
        
        // Moving to the block centre first makes the yaw below spin the screen around the middle
        // of the block instead of around its corner.
        matrices.method_22904(0.5, 0, 0.5);
        
        // Each of the four matched facings gets a multiple of a quarter turn. Any other facing
        // value falls to 0, the same as the first case.
        float yRotation = switch (facing) {
            case field_11035 -> 0.0f;
            case field_11043 -> 180.0f;
            case field_11039 -> -90.0f;
            case field_11034 -> 90.0f;
            default -> 0.0f;
        };
        
        matrices.method_22907(class_7833.field_40716.rotationDegrees(yRotation));
        // The offset is applied after the yaw, so it is measured in the machine's own rotated
        // frame and puts the screen at the same place on the machine whatever way it faces.
        matrices.method_46416(spec.offsetX(), spec.offsetY(), spec.offsetZ());
        
        // The tilt comes last, so it pivots about the offset point where the quad is centred, not
        // about the block origin.
        matrices.method_22907(class_7833.field_40714.rotationDegrees(-22.5f));
        
        class_4588 consumer = vertexConsumers.getBuffer(class_1921.method_23580(spec.texture()));
        class_4587.class_4665 entry = matrices.method_23760();
        
        // The quad is centred on the current origin, so a width of 1.51 gives x from -0.755 to
        // 0.755.
        float halfWidth = spec.width() / 2;
        float halfHeight = spec.height() / 2;

        // Corners go top-left, top-right, bottom-right, bottom-left, with v rising downward, so
        // the top row of the texture sits at +y.
        vertex(consumer, entry, overlay, -halfWidth, halfHeight, 0, 0);
        vertex(consumer, entry, overlay, halfWidth, halfHeight, 1, 0);
        vertex(consumer, entry, overlay, halfWidth, -halfHeight, 1, 1);
        vertex(consumer, entry, overlay, -halfWidth, -halfHeight, 0, 1);
        
        // Pairs with the push at the start so that none of these transforms carry over to whatever
        // is drawn next.
        matrices.method_22909();
    }

    /**
     * Emits one corner at z = 0 in the quad's local plane, with opaque white colour so the texture
     * is not tinted. It uses a fixed light value instead of the render call's light argument, so
     * the screen's brightness does not follow world lighting, and a normal of (0, 0, 1) passed
     * through the entry's normal matrix.
     */
    private void vertex(class_4588 consumer, class_4587.class_4665 entry, int overlay, float x, float y, float u, float v) {
        consumer.method_22918(entry.method_23761(), x, y, 0)
            .method_1336(255, 255, 255, 255)
            .method_22913(u, v)
            .method_22922(overlay)
            .method_22916(15728880)
            .method_23763(entry.method_23762(), 0, 0, 1)
            .method_1344();
    }
}
