// Stand-in for Minecraft's PlayerEntity (class_1657), not the game itself: name, UUID, inventory,
// position, facing, sneaking, and the messages it received and the stacks it dropped in order.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class class_1657 {
    private final String name;
    private final UUID uuid;
    private final class_1661 inventory;
    private final List<class_2561> messages = new ArrayList<>();
    private final List<class_1799> dropped = new ArrayList<>();
    private final class_2338 blockPos = new class_2338(0, 64, 0);
    private float yaw;
    private boolean sneaking;

    protected class_1657(String name, UUID uuid, class_1661 inventory) {
        this.name = name;
        this.uuid = uuid;
        this.inventory = inventory == null ? new class_1661(this) : inventory;
    }

    public abstract class_1937 method_37908();

    public class_2561 method_5477() { return class_2561.method_43470(name); }

    public UUID method_5667() { return uuid; }

    public String method_5845() { return uuid.toString(); }

    public class_1661 method_31548() { return inventory; }

    public class_1799 method_6047() { return inventory.method_7391(); }

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? method_6047() : class_1799.field_8037;
    }

    /** Gives through the inventory; what does not fit stays in the stack. */
    public boolean method_7270(class_1799 stack) {
        return inventory.method_7394(stack);
    }

    /** Dropping has no world entity here: the stack leaves the player and is kept in order. */
    public void method_7328(class_1799 stack, boolean retainOwnership) { dropped.add(stack); }

    public List<class_1799> getDroppedStacks() { return dropped; }

    public void method_7353(class_2561 message, boolean overlay) { messages.add(message); }

    public List<class_2561> getReceivedMessages() { return messages; }

    public class_2338 method_24515() { return blockPos; }

    public void method_36456(float yaw) { this.yaw = yaw; }

    public class_2350 method_5735() {
        return switch (Math.floorMod((int) Math.floor(yaw / 90.0 + 0.5), 4)) {
            case 0 -> class_2350.field_11035;
            case 1 -> class_2350.field_11039;
            case 2 -> class_2350.field_11043;
            default -> class_2350.field_11034;
        };
    }

    public boolean method_5715() { return sneaking; }

    public void method_5660(boolean sneaking) { this.sneaking = sneaking; }
}
