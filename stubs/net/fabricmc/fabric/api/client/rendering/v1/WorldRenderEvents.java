// Stand-in for Fabric API's WorldRenderEvents, not the real API: listeners are kept so a launcher or a test can fire them.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.class_4184;
import net.minecraft.class_4587;

public final class WorldRenderEvents {
    public static final AfterTranslucentEvent AFTER_TRANSLUCENT = new AfterTranslucentEvent();

    private WorldRenderEvents() {
    }

    @FunctionalInterface
    public interface AfterTranslucent {
        void afterTranslucent(WorldRenderContext context);
    }

    /** What a listener reads from the frame: the camera-relative pose stack and the camera. */
    public record WorldRenderContext(class_4587 matrixStack, class_4184 camera) {
    }

    /** The event: keeps its listeners in registration order. */
    public static final class AfterTranslucentEvent {
        private final List<AfterTranslucent> listeners = new CopyOnWriteArrayList<>();

        private AfterTranslucentEvent() {
        }

        public void register(AfterTranslucent listener) {
            listeners.add(listener);
        }

        /** Calls every registered listener, in order, with the context. */
        public AfterTranslucent invoker() {
            return context -> {
                for (AfterTranslucent listener : listeners) {
                    listener.afterTranslucent(context);
                }
            };
        }
    }
}
