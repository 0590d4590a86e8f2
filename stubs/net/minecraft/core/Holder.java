// Stand-in for Minecraft 1.20.1 (stubs/): only the members this mod calls, under their SRG names.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public class Holder<T> {
    private final ResourceKey<T> key;

    public Holder(ResourceKey<T> key) { this.key = key; }

    /**
     * Keys are compared by identity, and these keys are not interned as Minecraft's are.
     */
    public boolean m_203565_(ResourceKey<T> other) { return key == other; }
}
