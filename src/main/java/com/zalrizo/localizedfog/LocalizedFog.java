/*
 * Holds the mod namespace and the shared logger, and id builds identifiers in that namespace, so
 * id("pipeline/volume") names localizedfog:pipeline/volume.
 */
package com.zalrizo.localizedfog;

import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LocalizedFog {
    public static final String MOD_ID = "localizedfog";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private LocalizedFog() {
    }

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
