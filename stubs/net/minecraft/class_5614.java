// Stand-in for Minecraft's BlockEntityRendererFactory (class_5614), not the game itself.
package net.minecraft;

@FunctionalInterface
public interface class_5614<T extends class_2586> {
    class_827<T> create(class_5615 ctx);

    /** Stand-in for BlockEntityRendererFactory.Context: carries nothing the mod reads. */
    final class class_5615 {
        public class_5615() {
        }
    }
}
