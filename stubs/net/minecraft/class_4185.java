// Stand-in for Minecraft's ButtonWidget (class_4185), not the game itself: a click or onPress calls its PressAction; drawing is a no-op.
package net.minecraft;

import java.util.function.Supplier;

public class class_4185 extends class_339 {
    /** DEFAULT_NARRATION_SUPPLIER: narrates the message as it is. */
    protected static final class_7841 field_40754 = Supplier::get;
    protected final class_4241 field_22767;
    private final class_7841 narrationSupplier;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress,
                         class_7841 narrationSupplier) {
        super(x, y, width, height, message);
        this.field_22767 = onPress;
        this.narrationSupplier = narrationSupplier;
    }

    /** onPress. */
    public void method_25306() {
        field_22767.onPress(this);
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        method_25306();
    }

    /** PressAction. */
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    /** NarrationSupplier (the game's returns MutableText). */
    public interface class_7841 {
        class_2561 createNarrationMessage(Supplier<class_2561> textSupplier);
    }
}
