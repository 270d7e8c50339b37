// Stand-in for Minecraft's MatrixStack (class_4587), not the game itself: a real stack of joml matrices.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.addLast(new class_4665(new Matrix4f(), new Matrix3f()));
    }

    /** translate(double, double, double). */
    public void method_22904(double x, double y, double z) {
        method_46416((float) x, (float) y, (float) z);
    }

    /** translate(float, float, float). */
    public void method_46416(float x, float y, float z) {
        stack.getLast().positionMatrix.translate(x, y, z);
    }

    /** scale(x, y, z); the normal matrix gets the inverse scale, kept at unit determinant. */
    public void method_22905(float x, float y, float z) {
        class_4665 entry = stack.getLast();
        entry.positionMatrix.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0.0f) {
                entry.normalMatrix.scale(-1.0f);
            }
            return;
        }
        float ix = 1.0f / x;
        float iy = 1.0f / y;
        float iz = 1.0f / z;
        float norm = (float) (1.0 / Math.cbrt(ix * iy * iz));
        entry.normalMatrix.scale(norm * ix, norm * iy, norm * iz);
    }

    /** multiply(Quaternionf): rotates both matrices. */
    public void method_22907(Quaternionf rotation) {
        class_4665 entry = stack.getLast();
        entry.positionMatrix.rotate(rotation);
        entry.normalMatrix.rotate(rotation);
    }

    /** push: copies the top entry. */
    public void method_22903() {
        class_4665 top = stack.getLast();
        stack.addLast(new class_4665(new Matrix4f(top.positionMatrix), new Matrix3f(top.normalMatrix)));
    }

    /** pop. */
    public void method_22909() {
        stack.removeLast();
    }

    /** peek: the top entry. */
    public class_4665 method_23760() {
        return stack.getLast();
    }

    /** Stand-in for MatrixStack.Entry. */
    public static final class class_4665 {
        private final Matrix4f positionMatrix;
        private final Matrix3f normalMatrix;

        class_4665(Matrix4f positionMatrix, Matrix3f normalMatrix) {
            this.positionMatrix = positionMatrix;
            this.normalMatrix = normalMatrix;
        }

        /** getPositionMatrix. */
        public Matrix4f method_23761() {
            return positionMatrix;
        }

        /** getNormalMatrix. */
        public Matrix3f method_23762() {
            return normalMatrix;
        }
    }
}
