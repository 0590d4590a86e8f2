package com.example.villagerecruits.npcgroups;

import com.example.villagerecruits.data.VillageGroupSaveData;
import com.example.villagerecruits.entities.ai.AttackCenterGoal;
import com.example.villagerecruits.faction.VillageFaction;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;

/**
 * Sends the members of a village group, all but its leader, to an enemy village center as an
 * attack group.
 */
public class AttackGroupManager {

    /** Keeps group ids unique when two attacks start in the same tick. */
    private static int counter = 0;

    public static VillageNPCGroupManager.NPCGroup createAttackGroup(ServerLevel level, VillageFaction attackerFaction, BlockPos attackerCenter,
                                                                    VillageFaction defenderFaction, BlockPos defenderCenter) {
        // Looked up by id rather than getOrCreate, so no empty group is made for a center without one.
        VillageNPCGroupManager.NPCGroup home = VillageNPCGroupManager.getAllGroups(level).get(attackerFaction.id + "_center_"
                + attackerCenter.m_123341_() + "_" + attackerCenter.m_123342_() + "_" + attackerCenter.m_123343_());
        if (home == null) return null;
        // A living leader is chosen first, so the one who stays home is a loaded one.
        VillageNPCGroupManager.ensureLeader(level, home);

        List<AbstractRecruitEntity> attackers = new ArrayList<>();
        for (UUID id : home.members) {
            // Only unowned recruits outside any Recruits group leave. Owned or grouped recruits
            // stay home.
            if (!id.equals(home.leader) && level.m_8791_(id) instanceof AbstractRecruitEntity r && r.m_6084_()
                    && !r.getIsOwned() && r.getOwnerUUID() == null && r.getGroupUUID().isEmpty()) {
                attackers.add(r);
            }
        }
        // No group is made when nobody but the leader, or no fit recruit, is there.
        if (attackers.isEmpty()) return null;

        VillageNPCGroupManager.NPCGroup group = new VillageNPCGroupManager.NPCGroup();
        // For example, the first attack of village_0_64_0 when level.m_46467_() is 2400 is named
        // village_0_64_0_attack_2400_0.
        group.groupID = attackerFaction.id + "_attack_" + level.m_46467_() + "_" + counter++;
        group.isAttackGroup = true;
        group.attackerFactionID = attackerFaction.id;
        group.defenderFactionID = defenderFaction.id;
        group.patrolCenter = defenderCenter;
        // The first fit recruit in home.members' order leads the attack.
        group.leader = attackers.get(0).m_20148_();

        for (AbstractRecruitEntity r : attackers) {
            // removeMember resets the attack flags, so they are set after it.
            VillageNPCGroupManager.removeMember(level, attackerFaction.id, attackerCenter, r.m_20148_());
            VillageRecruitGroupSanity.clearVillageGoals(r);
            CompoundTag tag = r.getPersistentData();
            // With VillageFactionID removed and VR_Attacker set, canSendAttack no longer counts
            // this recruit for its old village.
            tag.m_128473_("VillageFactionID");
            tag.m_128379_("VR_Attacker", true);
            tag.m_128379_("VR_InAttack", true);
            tag.m_128405_("VR_AttackCX", defenderCenter.m_123341_());
            tag.m_128405_("VR_AttackCY", defenderCenter.m_123342_());
            tag.m_128405_("VR_AttackCZ", defenderCenter.m_123343_());
            // Stops within 4 blocks of the center.
            r.f_21345_.m_25352_(2, new AttackCenterGoal(r, 1.0, 4.0, 16.0));
            group.members.add(r.m_20148_());
        }

        // The group is registered and saved only after every attacker is moved, so a null return
        // leaves nothing behind.
        VillageNPCGroupManager.getAllGroups(level).put(group.groupID, group);
        VillageGroupSaveData.get(level).m_77762_();
        return group;
    }
}
