// Stand-in for Forge 1.20.1 (stubs/): only the members this mod calls.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> {
    private final Map<ResourceLocation, V> byKey = new HashMap<>();
    private final Map<V, ResourceLocation> keys = new HashMap<>();

    public void register(ResourceLocation key, V value) {
        byKey.put(key, value);
        keys.put(value, key);
    }

    /**
     * Unknown keys give null; Forge's defaulted registries return the default.
     */
    public V getValue(ResourceLocation key) {
        return byKey.get(key);
    }

    public ResourceLocation getKey(V value) {
        return keys.get(value);
    }
}
