// Stand-in for Minecraft 1.20.1 (stubs/): only the members this mod calls, under their SRG names.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private final RandomSource random;
    private LivingEntity target;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        random = RandomSource.m_216335_(level.f_46441_.m_188505_());
    }

    public PathNavigation m_21573_() { return navigation; }
    public RandomSource m_217043_() { return random; }
    public LivingEntity m_5448_() { return target; }
    public void m_6710_(LivingEntity target) { this.target = target; }

    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data, CompoundTag tag) {
        return data;
    }

    /** Targeting, then goals, then a step of the walk. */
    @Override
    public void m_8119_() {
        // Both selectors run in full every tick here; Minecraft reevaluates goals only on
        // alternate ticks and just ticks the running goals in between.
        f_21346_.m_25373_();
        f_21345_.m_25373_();
        navigation.m_7638_();
    }
}
