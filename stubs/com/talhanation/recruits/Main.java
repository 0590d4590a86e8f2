// Stand-in for the Recruits mod (stubs/): only the members this mod calls.
package com.talhanation.recruits;

import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.entities.RecruitEntity;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/** The Recruits mod: loading it registers its recruit entity types. */
@Mod("recruits")
public class Main {
    public Main() {
        ForgeRegistries.ENTITY_TYPES.register(id("recruit"), new EntityType<>(RecruitEntity::new));
        for (String name : new String[]{"recruit_shieldman", "bowman", "crossbowman", "nomad"}) {
            ForgeRegistries.ENTITY_TYPES.register(id(name), new EntityType<AbstractRecruitEntity>((type, level) -> new AbstractRecruitEntity(type, level) {}));
        }
    }

    private static ResourceLocation id(String name) { return ResourceLocation.fromNamespaceAndPath("recruits", name); }
}
