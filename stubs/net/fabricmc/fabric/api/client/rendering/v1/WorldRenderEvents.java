// Stand-in for Fabric API's WorldRenderEvents, not the real API: listeners are kept so a launcher or a test can fire them.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_4184;
import net.minecraft.class_4587;

public final class WorldRenderEvents {
    public static final Event<AfterTranslucent> AFTER_TRANSLUCENT = new Event<>(listeners -> context -> {
        for (AfterTranslucent listener : listeners) listener.afterTranslucent(context);
    });

    private WorldRenderEvents() {
    }

    @FunctionalInterface
    public interface AfterTranslucent {
        void afterTranslucent(WorldRenderContext context);
    }

    /** What a listener reads from the frame: the camera-relative pose stack and the camera. */
    public record WorldRenderContext(class_4587 matrixStack, class_4184 camera) {
    }
}
