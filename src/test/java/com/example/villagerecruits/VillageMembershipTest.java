/*
 * Tests how recruits join villages: factions, teams, claims and groups forming around a bell, or
 * joining a player's claim instead. It also covers a new leader after a death, groups and centers
 * surviving a save and reopen, and promotion that spends a faction's economy points. Before the
 * host starts, the config is written with maxTier 2, which the promotion test relies on. The
 * helpers return null when a recruit has no team or a chunk has no claim.
 */
package com.example.villagerecruits;

import static org.junit.jupiter.api.Assertions.*;

import com.example.villagerecruits.claim.VillageClaimIntegration;
import com.example.villagerecruits.data.*;
import com.example.villagerecruits.faction.*;
import com.example.villagerecruits.npcgroups.*;
import com.example.villagerecruits.npcgroups.VillageNPCGroupManager.NPCGroup;
import com.example.villagerecruits.promotion.RecruitPromotionManager;
import com.talhanation.recruits.*;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.world.RecruitsClaim;
import java.nio.file.*;
import java.util.*;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class VillageMembershipTest {
    @TempDir static Path dir;
    static TestHost host;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // maxTier 2 lies in the allowed range, so promotions to tier 3 are refused.
        Files.writeString(dir.resolve("config/village_recruits-common.toml"), "[promotion]\nmaxTier = 2\n");
        host = new TestHost(dir);
    }

    static String team(AbstractRecruitEntity r) {
        // Looks up the scoreboard team by the recruit's name and returns its name, or null when
        // there is no team.
        var t = host.level.m_6188_().m_83500_(r.m_6302_());
        return t == null ? null : t.m_5758_();
    }

    static String claimOwner(int cx, int cz) {
        // Returns the owning faction's id for the chunk, or null if the chunk is unclaimed.
        RecruitsClaim c = ClaimEvents.recruitsClaimManager.getClaim(new ChunkPos(cx, cz));
        return c == null ? null : c.getOwnerFactionStringID();
    }

    static NPCGroup group(UUID id) {
        return VillageNPCGroupManager.getGroupForRecruit(host.level, id);
    }

    static AbstractRecruitEntity byId(List<AbstractRecruitEntity> rs, UUID id) {
        return rs.stream().filter(r -> r.m_20148_().equals(id)).findFirst().orElseThrow();
    }

    static boolean promote(AbstractRecruitEntity r, VillageFaction f, int tier) {
        // The reason for a refusal goes into a builder that is then thrown away.
        return RecruitPromotionManager.tryPromote(r, f, tier, new StringBuilder());
    }

    @Test
    void recruitsNearBellBuildOneVillage() {
        BlockPos bell = host.bell(0, 0);
        String id = "village_0_64_0";
        // r1 stands 5 blocks from the bell. r2 stands farther out, and the existing comment has it
        // joining through the claim.
        AbstractRecruitEntity r1 = host.recruit(5, 0), r2 = host.recruit(-20, 10); // r2 joins by the claim
        VillageFaction f = VillageFactionManager.getFaction(id);
        assertEquals(bell, f.center);
        assertEquals(Set.of(r1.m_20148_(), r2.m_20148_()), f.members);
        assertNotNull(FactionEvents.recruitsFactionManager.getTeamByStringID(id));
        assertEquals(Arrays.asList(id, id), Arrays.asList(team(r1), team(r2)));
        assertEquals(List.of(bell), VillageClaimIntegration.getCentersForFaction(host.level, id));
        // Chunk (-2, 2) lies inside the village claim, and chunk (3, 0), which covers x 48 to 63,
        // does not.
        assertEquals(id, claimOwner(-2, 2));
        assertNull(claimOwner(3, 0));
        NPCGroup g = group(r1.m_20148_());
        // The group id is the faction id followed by _center_ and the bell's coordinates.
        assertEquals(id + "_center_0_64_0", g.groupID);
        assertEquals(f.members, g.members);
        // One hundred ticks give the group time to hand out its goals.
        host.tick(100);
        assertVillageGoals(g, r1, r2);
        // Loaded again with no AI goals, as they are not saved: it gets them back as it joins.
        for (AbstractRecruitEntity r : List.of(r1, r2)) {
            // Both goal selectors are emptied and the entity is removed and added again. The goals
            // must come back from joining alone.
            r.f_21345_.m_148105_().clear();
            r.f_21346_.m_148105_().clear();
            host.level.removeEntity(r);
            host.level.m_7967_(r);
        }
        assertVillageGoals(g, r1, r2);
    }

    static void assertVillageGoals(NPCGroup g, AbstractRecruitEntity... rs) {
        for (AbstractRecruitEntity r : rs)
            assertTrue(r.f_21345_.m_148105_().stream().anyMatch(w -> (r.m_20148_().equals(g.leader)
                    ? PatrolVillageGoal.class : FollowTargetOrLeaderGoal.class).isInstance(w.m_26015_())));
    }

    @Test
    void recruitInPlayerClaimJoinsPlayerTeamAndBuildsNoVillage() {
        FactionEvents.recruitsFactionManager.addTeam("Steve", "Steve", null, "", new CompoundTag(), (byte) 0, ChatFormatting.WHITE);
        host.level.m_6188_().m_83492_("Steve");
        RecruitsClaim claim = new RecruitsClaim("Steve", FactionEvents.recruitsFactionManager.getTeamByStringID("Steve"));
        // Chunk 250 covers x 4000 to 4015, so the bell at 4040 is outside the player's claim.
        claim.addChunk(new ChunkPos(250, 0));
        ClaimEvents.recruitsClaimManager.addOrUpdateClaim(host.level, claim);
        BlockPos bell = host.bell(4040, 0);
        String id = "village_4040_64_0";

        AbstractRecruitEntity a = host.recruit(4005, 5);
        // Inside the player's claim, the recruit joins Steve's team, its faction tag is set to
        // Steve, and no village is made for the bell nearby.
        assertEquals("Steve", team(a));
        assertEquals("Steve", a.getPersistentData().m_128461_("VillageFactionID"));
        assertNull(VillageFactionManager.getFaction(id));
        assertFalse(VillageCenterOwnershipData.get(host.level).getAll().containsKey(bell));

        AbstractRecruitEntity b = host.recruit(4045, 0);
        // Standing near the bell and outside Steve's chunk, this recruit founds the village, which
        // claims chunk 251 but leaves Steve's chunk 250 alone.
        assertEquals(id, team(b));
        assertEquals(id, claimOwner(251, 0));
        assertEquals("Steve", claimOwner(250, 0)); // another faction's chunk is left to it
        assertEquals("Steve", team(a));

        AbstractRecruitEntity lone = host.recruit(-4000, 0); // no claim, no bell
        assertNull(team(lone));
        // With neither a claim nor a bell, the recruit gets no team and an empty faction tag.
        assertEquals("", lone.getPersistentData().m_128461_("VillageFactionID"));
    }

    @Test
    void deathsChooseNewLeaderAndLastDeletesGroup() {
        host.bell(8000, 0);
        // Three recruits stand 3 blocks from the bell, so all of them join one group.
        List<AbstractRecruitEntity> rs = new ArrayList<>(List.of(host.recruit(8003, 0), host.recruit(8000, 3), host.recruit(7997, 0)));
        VillageFaction f = VillageFactionManager.getFaction("village_8000_64_0");
        NPCGroup g = group(rs.get(0).m_20148_());
        AbstractRecruitEntity leader = byId(rs, g.leader);
        leader.m_6074_();
        rs.remove(leader);
        // byId throws if the new leader is not one of the living recruits.
        byId(rs, g.leader); // a living member leads
        assertEquals(Set.of(rs.get(0).m_20148_(), rs.get(1).m_20148_()), g.members);
        // The dead leader is removed from both the group and the faction.
        assertEquals(g.members, f.members);

        rs.forEach(AbstractRecruitEntity::m_6074_);
        // Once the last member dies, the group is deleted, and the faction is left with no
        // members.
        assertFalse(VillageNPCGroupManager.getAllGroups(host.level).containsKey(g.groupID));
        assertTrue(f.members.isEmpty());
    }

    @Test
    void groupsAndCentersComeBackAfterSaveAndReopen() {
        ServerLevel lv = host.server.createLevel("saved", Biomes.f_48202_, 1L);
        // Two bells 300 blocks apart in their own level.
        BlockPos a = new BlockPos(20000, 64, 0), d = new BlockPos(20000, 64, 300);
        for (BlockPos p : List.of(a, d)) lv.m_7731_(p, Blocks.f_50680_.m_49966_(), 3);
        // Two recruits at the first bell let that village send an attack; the other village has
        // one.
        TestHost.recruit(lv, 20003, 0);
        TestHost.recruit(lv, 20000, 3);
        TestHost.recruit(lv, 20000, 303);
        VillageFaction fa = VillageFactionManager.getFaction("village_20000_64_0"), fd = VillageFactionManager.getFaction("village_20000_64_300");
        assertNotNull(AttackGroupManager.createAttackGroup(lv, fa, a, fd, d));
        Map<String, NPCGroup> before = VillageGroupSaveData.get(lv).groups;

        // The level's data is written, then a level of the same name and seed is created again and
        // must read it back.
        lv.m_8895_().m_78151_();
        ServerLevel re = host.server.createLevel("saved", Biomes.f_48202_, 1L);
        assertEquals(Map.of(a, fa.id, d, fd.id), VillageCenterOwnershipData.get(re).getAll());
        Map<String, NPCGroup> after = VillageGroupSaveData.get(re).groups;
        assertEquals(before.keySet(), after.keySet());
        for (NPCGroup g : before.values()) {
            NPCGroup h = after.get(g.groupID);
            // The fields are compared one by one as a list, so a field that fails is easy to see.
            assertEquals(Arrays.asList(g.leader, g.members, g.patrolCenter, g.isAttackGroup, g.attackerFactionID, g.defenderFactionID),
                    Arrays.asList(h.leader, h.members, h.patrolCenter, h.isAttackGroup, h.attackerFactionID, h.defenderFactionID));
        }
    }

    @Test
    void promotionSpendsPointsAndRefusesInvalidCases() {
        BlockPos c = host.bell(12000, 0);
        List<AbstractRecruitEntity> rs = new ArrayList<>();
        // Four recruits stand at x 12003, 12006, 12009 and 12012, on the bell's row.
        for (int i = 1; i <= 4; i++) rs.add(host.recruit(12000 + 3 * i, 0));
        VillageFaction f = VillageFactionManager.getFaction("village_12000_64_0");
        NPCGroup g = group(rs.get(0).m_20148_());
        AbstractRecruitEntity leader = byId(rs, g.leader);
        rs.remove(leader);
        AbstractRecruitEntity a = rs.get(0), b = rs.get(1), hired = rs.get(2);
        // A recruit with a group UUID of its own counts as hired and cannot be promoted.
        hired.setGroupUUID(UUID.randomUUID());
        // 30 points: tier 2 costs 20 and tier 1 costs 10, as the balances below show.
        f.economyPoints = 30;

        assertFalse(promote(leader, f, 1));
        assertFalse(promote(hired, f, 1));
        // The leader, the hired recruit and a tier above maxTier are all refused without spending
        // any points.
        assertFalse(promote(a, f, 3)); // maxTier = 2
        assertEquals(30, f.economyPoints);
        assertTrue(promote(a, f, 2));
        // The tier 2 promotion takes 30 down to 10.
        assertEquals(10, f.economyPoints);
        // With 10 points left, tier 2 is refused, and b is untouched.
        assertFalse(promote(b, f, 2)); // lacks points
        assertEquals(10, f.economyPoints);
        assertFalse(b.m_213877_());
        assertTrue(promote(b, f, 1));
        // Tier 1 spends the last 10 points.
        assertEquals(0, f.economyPoints);
        assertFalse(leader.m_213877_() || hired.m_213877_());
        // Only the two promoted recruits change state here, which matches the two new members
        // found below.
        assertTrue(a.m_213877_() && b.m_213877_());

        Set<UUID> fresh = new HashSet<>(g.members);
        fresh.removeAll(Set.of(leader.m_20148_(), hired.m_20148_()));
        // The group's members minus the leader and the hired recruit leave exactly the two
        // recruits that took the promoted ones' places.
        assertEquals(2, fresh.size());
        for (UUID id : fresh) {
            AbstractRecruitEntity r = (AbstractRecruitEntity) host.level.m_8791_(id);
            assertTrue(Set.of("recruit_shieldman", "bowman", "crossbowman", "nomad")
                    .contains(ForgeRegistries.ENTITY_TYPES.getKey(r.m_6095_()).m_135815_()));
            double dist = Math.hypot(r.m_20185_() - c.m_123341_() - 0.5, r.m_20189_() - c.m_123343_() - 0.5);
            // The new recruits appear between 7 and 9 blocks from the bell's center, measured on x
            // and z.
            assertTrue(dist >= 7 && dist <= 9);
            // The new recruits are on the village's team.
            assertEquals(f.id, team(r));
        }
    }
}
