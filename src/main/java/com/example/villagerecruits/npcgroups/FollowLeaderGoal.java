/*
 * A movement goal for group members that are not the leader. It starts when the leader is loaded,
 * alive and more than 6 blocks away, runs until the member is within 3 blocks, and re-paths to the
 * leader every 10 ticks. The static helpers memberGroup and leader look the group up fresh on each
 * call, and FollowTargetOrLeaderGoal reuses them.
 */
package com.example.villagerecruits.npcgroups;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.goal.Goal;

/** Member: walks back to its leader when more than 6 blocks away, until within 3. */
public class FollowLeaderGoal extends Goal {
    private final AbstractRecruitEntity recruit;
    private final String factionID;
    private int timeToRecalcPath;

    public FollowLeaderGoal(AbstractRecruitEntity recruit, String factionID) {
        this.recruit = recruit;
        this.factionID = factionID;
        // Claims only MOVE, so it can run alongside look or jump goals but not alongside another
        // goal that moves the recruit.
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    /** The recruit's group while it is a member and not the leader, else null. */
    static VillageNPCGroupManager.NPCGroup memberGroup(AbstractRecruitEntity recruit, String factionID) {
        VillageNPCGroupManager.NPCGroup g = VillageNPCGroupManager.findGroupByMemberPublic((ServerLevel) recruit.m_9236_(), factionID, recruit.m_20148_());
        return g != null && !recruit.m_20148_().equals(g.leader) ? g : null;
    }

    /** The group's leader when loaded and alive, else null. */
    static Entity leader(AbstractRecruitEntity recruit, VillageNPCGroupManager.NPCGroup g) {
        Entity e = g == null || g.leader == null ? null : ((ServerLevel) recruit.m_9236_()).m_8791_(g.leader);
        return e != null && e.m_6084_() ? e : null;
    }

    private Entity leader() {
        return leader(recruit, memberGroup(recruit, factionID));
    }

    @Override
    public boolean m_8036_() {
        Entity leader = leader();
        // The distance is squared: 36 means 6 blocks, and the continue test uses 9, which means 3
        // blocks. Between 3 and 6 blocks a running goal carries on, but a stopped one does not
        // start.
        return leader != null && recruit.m_20280_(leader) > 36;
    }

    @Override
    public boolean m_8045_() {
        Entity leader = leader();
        return leader != null && recruit.m_20280_(leader) > 9;
    }

    @Override
    public void m_8056_() {
        // Starting the timer at zero makes the first tick compute a path at once.
        timeToRecalcPath = 0;
    }

    @Override
    public void m_8041_() {
        // Navigation is stopped when the goal ends, so the recruit does not keep walking along the
        // old path.
        recruit.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        // The timer counts down every tick, so a new path is computed on the first tick and then
        // every 10 ticks after it.
        if (--timeToRecalcPath <= 0) {
            timeToRecalcPath = 10;
            recruit.m_21573_().m_5624_(leader(), 1.0);
        }
    }
}
