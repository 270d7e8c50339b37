// Stand-in for Minecraft's AbstractBlock (class_4970), not the game itself: the behaviour a block
// may override, with the game's defaults.
package net.minecraft;

public abstract class class_4970 {
    protected final class_2251 settings;

    protected class_4970(class_2251 settings) {
        this.settings = settings;
    }

    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
                                  class_1268 hand, class_3965 hit) {
        return class_1269.field_5811;
    }

    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1077();
    }

    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return method_9530(state, world, pos, context);
    }

    public class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }

    public void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {}

    public static class class_2251 {
        float hardness;
        boolean toolRequired;

        /**
         * This stub drops the resistance argument, whereas the game's method stores it as the
         * block's blast resistance along with the hardness.
         */
        public class_2251 method_9629(float hardness, float resistance) {
            this.hardness = hardness;
            return this;
        }

        public class_2251 method_29292() {
            this.toolRequired = true;
            return this;
        }
    }
}
