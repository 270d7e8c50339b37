// Stand-in for Minecraft's World (class_1937), not the game itself: block states and block
// entities by position, and the sounds played.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public abstract class class_1937 implements class_1922 {
    public static final class_5321<class_1937> field_25179 = new class_5321<>(new class_2960("minecraft", "overworld"));

    public final boolean field_9236;
    protected final Map<class_2338, class_2680> states;
    protected final Map<class_2338, class_2586> blockEntities;
    protected final List<PlayedSound> sounds;
    private final class_5819 random = new class_5819();
    private long timeOfDay;

    protected class_1937(boolean isClient, Map<class_2338, class_2680> states,
                         Map<class_2338, class_2586> blockEntities, List<PlayedSound> sounds) {
        this.field_9236 = isClient;
        this.states = states;
        this.blockEntities = blockEntities;
        this.sounds = sounds;
    }

    protected class_1937(boolean isClient) {
        this(isClient, new HashMap<>(), new HashMap<>(), new ArrayList<>());
    }

    @Nullable
    public abstract MinecraftServer method_8503();

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = states.get(pos);
        return state == null ? class_2246.field_10124.method_9564() : state;
    }

    @Override
    @Nullable
    public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos); }

    /**
     * Keeps the state; a block with an entity gets one made by its block when it has none, and an
     * entity that stays gets the new state.
     */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        class_2680 old = method_8320(pos);
        states.put(pos, state);
        class_2586 entity = blockEntities.get(pos);
        if (entity != null && old.method_26204() != state.method_26204()) {
            blockEntities.remove(pos);
            entity = null;
        }
        if (state.method_26204() instanceof class_2237 provider) {
            if (entity == null) {
                entity = provider.method_10123(pos, state);
                if (entity != null) method_8438(entity);
            } else {
                entity.method_31664(state);
            }
        }
        // Always true, even when the new state equals the old one, where the game returns false if
        // nothing changed.
        return true;
    }

    public void method_8438(class_2586 entity) {
        entity.method_31662(this);
        blockEntities.put(entity.method_11016(), entity);
    }

    /**
     * Does nothing here; the game's server world passes the change on to its listeners.
     */
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {}

    public void method_8396(@Nullable class_1657 except, class_2338 pos, class_3414 sound,
                            class_3419 category, float volume, float pitch) {
        // Records the sound instead of sending it, and ignores the excepted player.
        sounds.add(new PlayedSound(pos, sound, category, volume, pitch));
    }

    public List<PlayedSound> getPlayedSounds() { return sounds; }

    public class_5819 method_8409() { return random; }

    /**
     * Never set in this stub, so the time of day is always 0.
     */
    public long method_8532() { return timeOfDay; }

    /** A sound as the world was asked to play it. */
    public record PlayedSound(class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
    }
}
