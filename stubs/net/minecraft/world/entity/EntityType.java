// Stand-in for Minecraft 1.20.1 (stubs/): only the members this mod calls, under their SRG names.
package net.minecraft.world.entity;

import java.util.function.BiFunction;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private final BiFunction<EntityType<T>, Level, T> factory;

    public EntityType(BiFunction<EntityType<T>, Level, T> factory) { this.factory = factory; }

    public T m_20615_(Level level) { return factory.apply(this, level); }
}
