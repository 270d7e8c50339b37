// Stand-in for Minecraft's VertexConsumer (class_4588), not the game itself: every call is a no-op.
package net.minecraft;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public interface class_4588 {
    /** vertex(matrix, x, y, z). */
    default class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        return this;
    }

    /** color(red, green, blue, alpha). */
    default class_4588 method_1336(int red, int green, int blue, int alpha) {
        return this;
    }

    /** texture(u, v). */
    default class_4588 method_22913(float u, float v) {
        return this;
    }

    /** overlay(uv). */
    default class_4588 method_22922(int overlay) {
        return this;
    }

    /** light(uv). */
    default class_4588 method_22916(int light) {
        return this;
    }

    /** normal(matrix, x, y, z). */
    default class_4588 method_23763(Matrix3f matrix, float x, float y, float z) {
        return this;
    }

    /** next: ends the vertex. */
    default void method_1344() {
    }
}
