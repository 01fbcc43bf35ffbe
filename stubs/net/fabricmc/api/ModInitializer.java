package net.fabricmc.api;

/** Stand-in for Fabric Loader's ModInitializer: the loader calls it once when the mod starts. */
public interface ModInitializer {
    void onInitialize();
}
