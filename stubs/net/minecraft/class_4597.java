// Stand-in for Minecraft's VertexConsumerProvider (class_4597), not the game itself: buffers draw nothing.
package net.minecraft;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    /** Stand-in for VertexConsumerProvider.Immediate: hands out a no-op consumer for every layer. */
    class class_4598 implements class_4597 {
        private final class_4588 consumer = new class_4588() {
        };

        public class_4598() {
        }

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            return consumer;
        }
    }
}
