package net.fabricmc.api;

/** Stand-in for Fabric Loader's ModInitializer: a "main" entrypoint, called once at start. */
public interface ModInitializer {
    void onInitialize();
}
