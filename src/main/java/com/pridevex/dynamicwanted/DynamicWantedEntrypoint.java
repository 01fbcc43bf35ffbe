/*
 * Fabric entry point that starts the mod by calling DynamicWanted.initialize.
 */
package com.pridevex.dynamicwanted;

import net.fabricmc.api.ModInitializer;

public final class DynamicWantedEntrypoint implements ModInitializer {
    @Override
    public void onInitialize() {
        DynamicWanted.initialize();
    }
}
