// Stand-in for Mojang's brigadier CommandContext, not the library itself.
package com.mojang.brigadier.context;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = new LinkedHashMap<>(arguments);
    }

    public S getSource() {
        return source;
    }

    public <V> V getArgument(String name, Class<V> clazz) {
        // A missing name gives null here; Brigadier throws IllegalArgumentException.
        return clazz.cast(arguments.get(name));
    }
}
