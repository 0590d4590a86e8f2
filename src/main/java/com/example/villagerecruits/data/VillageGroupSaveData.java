/*
 * Stores a level's NPC groups as level saved data named village_recruits_groups, one numbered
 * compound per group. Each compound holds the id, optional leader, members, optional patrol
 * center, attack flag and the optional attacker and defender ids. Code that changes a group marks
 * this data dirty afterwards, as AttackGroupManager does, so the change gets written. Combat
 * fields such as sharedTarget and inCombat are not written, so after a reload every group starts
 * with no target.
 */
package com.example.villagerecruits.data;

import com.example.villagerecruits.npcgroups.VillageNPCGroupManager.NPCGroup;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** The village and attack groups of a level, by group id. Live targets are not saved. */
public class VillageGroupSaveData extends SavedData {

    /**
     * Keyed by groupID. Load puts each group under its own id, so two saved groups with the same
     * id leave only the later one.
     */
    public final Map<String, NPCGroup> groups = new LinkedHashMap<>();

    public static VillageGroupSaveData get(ServerLevel level) {
        return level.m_8895_().m_164861_(VillageGroupSaveData::load, VillageGroupSaveData::new,
                "village_recruits_groups");
    }

    public static VillageGroupSaveData load(CompoundTag tag) {
        VillageGroupSaveData data = new VillageGroupSaveData();
        for (int i = 0; tag.m_128441_("" + i); i++) {
            CompoundTag t = tag.m_128469_("" + i);
            NPCGroup g = new NPCGroup();
            g.groupID = t.m_128461_("id");
            // The leader is written only when it is non-null, so a missing key leaves it null
            // after loading.
            if (t.m_128403_("leader")) g.leader = t.m_128342_("leader");
            CompoundTag members = t.m_128469_("members");
            // Members use the same numbered-key scheme as the groups, so they come back in saved
            // order and reading stops at the first gap.
            for (int m = 0; members.m_128403_("" + m); m++) g.members.add(members.m_128342_("" + m));
            if (t.m_128441_("patrol")) g.patrolCenter = VillageCenterOwnershipData.readPos(t.m_128469_("patrol"));
            g.isAttackGroup = t.m_128471_("attack");
            // readString gives null for an absent key. Village groups, which save neither faction
            // id, therefore read back with both ids null.
            g.attackerFactionID = readString(t, "attacker");
            g.defenderFactionID = readString(t, "defender");
            data.groups.put(g.groupID, g);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        int i = 0;
        for (NPCGroup g : groups.values()) {
            CompoundTag t = new CompoundTag();
            t.m_128359_("id", g.groupID);
            if (g.leader != null) t.m_128362_("leader", g.leader);
            CompoundTag members = new CompoundTag();
            int m = 0;
            for (UUID id : g.members) members.m_128362_("" + m++, id);
            t.m_128365_("members", members);
            // The patrol center is optional. A group saved without one loads with patrolCenter
            // null, and PatrolVillageGoal then never starts for it.
            if (g.patrolCenter != null) t.m_128365_("patrol", VillageCenterOwnershipData.writePos(g.patrolCenter));
            t.m_128379_("attack", g.isAttackGroup);
            if (g.attackerFactionID != null) t.m_128359_("attacker", g.attackerFactionID);
            if (g.defenderFactionID != null) t.m_128359_("defender", g.defenderFactionID);
            tag.m_128365_("" + i++, t);
        }
        return tag;
    }

    private static String readString(CompoundTag tag, String key) {
        return tag.m_128441_(key) ? tag.m_128461_(key) : null;
    }
}
