// Stand-in for the Fabric loader's EnvType, not the loader itself.
package net.fabricmc.api;

public enum EnvType {
    CLIENT, SERVER
}
