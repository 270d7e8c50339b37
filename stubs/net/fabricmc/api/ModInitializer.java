// Stand-in for the Fabric loader's ModInitializer, not the loader itself.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
