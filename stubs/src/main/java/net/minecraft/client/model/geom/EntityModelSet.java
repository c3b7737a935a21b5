// Stand-in for Minecraft's EntityModelSet: layer definitions by location, baked on request.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    /** Filled from the layer-definition registration event. */
    private final Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();

    public void register(ModelLayerLocation location, LayerDefinition definition) {
        roots.put(location, definition);
    }

    /** Bakes a registered layer; a vanilla layer (no art here) bakes to an empty part. */
    public ModelPart m_171103_(ModelLayerLocation location) {
        LayerDefinition definition = roots.get(location);
        if (definition == null) {
            // Minecraft throws for any unregistered layer; here only non-vanilla ones do.
            if (!"minecraft".equals(locationNamespace(location))) {
                throw new IllegalArgumentException("No model for layer " + location);
            }
            return new ModelPart(List.of(), Map.of());
        }
        return definition.m_171564_();
    }

    private static String locationNamespace(ModelLayerLocation location) {
        String text = location.toString();
        int colon = text.indexOf(':');
        return colon < 0 ? "minecraft" : text.substring(0, colon);
    }
}
