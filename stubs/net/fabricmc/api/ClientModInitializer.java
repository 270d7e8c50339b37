// Stand-in for the Fabric loader's ClientModInitializer, not the loader itself.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
