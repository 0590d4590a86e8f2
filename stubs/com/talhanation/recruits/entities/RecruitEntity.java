// Stand-in for the Recruits mod (stubs/): only the members this mod calls.
package com.talhanation.recruits.entities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** The plain recruit, the one that promotion turns into the other kinds. */
public class RecruitEntity extends AbstractRecruitEntity {
    public RecruitEntity(EntityType<? extends AbstractRecruitEntity> type, Level level) { super(type, level); }
}
