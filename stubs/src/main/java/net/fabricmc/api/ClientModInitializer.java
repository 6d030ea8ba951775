package net.fabricmc.api;

/** Stand-in for Fabric Loader's ClientModInitializer: a "client" entrypoint, called once at start on the client. */
public interface ClientModInitializer {
    void onInitializeClient();
}
