/*
 * Tests how villages send attack groups against enemy villages and how village groups behave as
 * the server ticks. Each test builds its villages by placing a bell and recruits beside it, sets
 * diplomacy in both directions, and then advances the server with host.tick. It then checks group
 * membership, the recruits' AI goals (looked up by class name) and their distances. The host is
 * created once in @BeforeAll, so all tests share one level and the static managers, and each test
 * keeps to its own range of x coordinates.
 */
package com.example.villagerecruits;

import static org.junit.jupiter.api.Assertions.*;

import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.npcgroups.AttackGroupManager;
import com.example.villagerecruits.npcgroups.VillageNPCGroupManager;
import com.example.villagerecruits.npcgroups.VillageNPCGroupManager.NPCGroup;
import com.example.villagerecruits.npcgroups.VillageRecruitGroupQueue;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.world.RecruitsDiplomacyManager.DiplomacyStatus;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AttackGroupsTest {
    @TempDir static Path dir;
    static TestHost host;

    @BeforeAll
    static void start() { host = new TestHost(dir); }

    /** A bell at (x, 0) with n recruits beside it. */
    static List<AbstractRecruitEntity> village(int x, int n) {
        // The bell sits at y 64, so the faction id is village_<x>_64_0, which faction(x) rebuilds.
        // For n = 4 at x = 10000, the recruits stand at x 10001.5, 10002.5, 10003.5 and 10004.5,
        // all at z 2.5.
        host.bell(x, 0);
        List<AbstractRecruitEntity> rs = new ArrayList<>();
        for (int i = 0; i < n; i++) rs.add(host.recruit(x + 1.5 + i, 2.5));
        return rs;
    }

    /**
     * The y of 64 must match TestHost.bell, or the group and faction lookups below would miss the
     * village.
     */
    static BlockPos bell(int x) { return new BlockPos(x, 64, 0); }
    static VillageFaction faction(int x) { return VillageFactionManager.getFaction("village_" + x + "_64_0"); }
    /**
     * Returns the village group whose center is the bell at (x, 64, 0).
     */
    static NPCGroup group(int x) { return VillageNPCGroupManager.getOrCreate(host.level, bell(x)); }
    /**
     * Each direction of a relation is set on its own, so both calls are needed for the relation to
     * be symmetric.
     */
    static void relation(String x, String y, DiplomacyStatus status) {
        FactionEvents.recruitsDiplomacyManager.setRelation(x, y, status, host.level);
        FactionEvents.recruitsDiplomacyManager.setRelation(y, x, status, host.level);
    }
    /**
     * The recruit's own y is used as the target height, so only x and z count. The +0.5 aims at
     * the block's center, and the result is square-rooted.
     */
    static double dist(AbstractRecruitEntity r, BlockPos p) { return Math.sqrt(r.m_20275_(p.m_123341_() + 0.5, r.m_20186_(), p.m_123343_() + 0.5)); }
    /**
     * Goals are matched by simple class name, so the test needs no import of the goal classes.
     */
    static boolean hasGoal(AbstractRecruitEntity r, String name) {
        return r.f_21345_.m_148105_().stream().anyMatch(w -> w.m_26015_().getClass().getSimpleName().equals(name));
    }

    @Test
    void attackGroupLeavesLeaderHomeAndWalksToEnemyCenter() {
        // Four recruits: one stays home as leader, and the other three make up the attack group
        // checked below.
        List<AbstractRecruitEntity> a = village(10000, 4);
        village(10150, 1);
        relation(faction(10000).id, faction(10150).id, DiplomacyStatus.ENEMY);

        // A village whose group holds only its leader sends nobody and is no valid attacker.
        assertNull(AttackGroupManager.createAttackGroup(host.level, faction(10150), bell(10150), faction(10000), bell(10000)));
        // Until it sends its attack, the four-recruit village is the nearest valid attacker of
        // village 10150.
        assertSame(faction(10000), VillageFactionManager.getNearestValidAttackerFaction(host.level, bell(10150)));

        NPCGroup g = AttackGroupManager.createAttackGroup(host.level, faction(10000), bell(10000), faction(10150), bell(10150));
        NPCGroup home = group(10000);
        // Once the attack is sent, the home group holds only its leader.
        assertEquals(Set.of(home.leader), home.members);
        assertTrue(g.isAttackGroup);
        assertEquals(bell(10150), g.patrolCenter);
        // Four recruits minus the home leader gives 3.
        assertEquals(3, g.members.size());
        // The attack group's leader is one of the attackers.
        assertTrue(g.members.contains(g.leader));
        // Having sent its attackers, the village no longer counts as the nearest valid attacker.
        assertNotSame(faction(10000), VillageFactionManager.getNearestValidAttackerFaction(host.level, bell(10150)));
        AbstractRecruitEntity leader = (AbstractRecruitEntity) host.level.m_8791_(home.leader);
        List<AbstractRecruitEntity> attackers = a.stream().filter(r -> r != leader).toList();
        for (AbstractRecruitEntity r : attackers) {
            assertTrue(g.members.contains(r.m_20148_()));
            // Attackers lose their VillageFactionID tag while they are away.
            assertFalse(r.getPersistentData().m_128441_("VillageFactionID"));
            assertTrue(hasGoal(r, "AttackCenterGoal"));
            assertFalse(hasGoal(r, "FollowTargetOrLeaderGoal"));
        }

        // The target bell is 150 blocks off. After 200 ticks a distance between 60 and 140 shows
        // the attackers are neither still at home nor already there.
        host.tick(200);
        for (AbstractRecruitEntity r : attackers) assertTrue(dist(r, bell(10150)) > 60 && dist(r, bell(10150)) < 140, "walks over ticks");
        host.tick(1000);
        // After 1000 more ticks, each attacker stands within 5 blocks of the enemy bell.
        for (AbstractRecruitEntity r : attackers) assertTrue(dist(r, bell(10150)) < 5, "reached: " + dist(r, bell(10150)));
        List<BlockPos> there = attackers.stream().map(r -> r.m_20183_()).toList();
        host.tick(100);
        // Positions are compared block by block after another 100 ticks, so any drift away from
        // the center fails the test.
        assertEquals(there, attackers.stream().map(r -> r.m_20183_()).toList(), "stops at the center");
        // The home leader has not followed the attack; it stays within 18 blocks of its own bell.
        assertTrue(dist(leader, bell(10000)) < 18, "leader stays home");
    }

    /** Job 6 on the server tick: A attacks its enemy B within 450 blocks, never its enemy C beyond. */
    @Test
    void tickSendsAttackToEnemyInRangeOnly() {
        // Village A at x 40000 has four recruits. B lies 300 blocks east and C 550 blocks west, so
        // with the 450-block range only B can be attacked.
        village(40000, 4);
        village(40300, 1);
        village(39450, 1);
        String a = faction(40000).id, b = faction(40300).id, c = faction(39450).id;
        relation(a, c, DiplomacyStatus.ENEMY);
        relation(a, b, DiplomacyStatus.ALLY);
        // B starts as an ally, so the first rolls that go ahead fall on C, out of range; then B is an enemy too.
        host.tick(25000);
        // From here on, B is an enemy inside the range.
        relation(a, b, DiplomacyStatus.ENEMY);
        List<NPCGroup> attacks = new ArrayList<>();
        // Polls in 100-tick steps for at most 40000 ticks, and stops after the first step that
        // shows any attack group defended by A, B or C.
        for (int t = 0; attacks.isEmpty() && t < 40000; t += 100) {
            host.tick(100);
            VillageNPCGroupManager.getAllGroups(host.level).values().stream()
                    .filter(g -> g.isAttackGroup && List.of(a, b, c).contains(g.defenderFactionID)).forEach(attacks::add);
        }
        // Exactly one attack group was found, so C was never attacked, not even during the 25000
        // ticks before B became an enemy.
        assertEquals(1, attacks.size(), "one attack: " + attacks.size());
        NPCGroup g = attacks.get(0), home = group(40000);
        // The attack runs from A to B and is centered on B's bell.
        assertEquals(List.of(a, b, bell(40300)), List.of(g.attackerFactionID, g.defenderFactionID, g.patrolCenter));
        // The home leader stays in its own group and is not part of the attack.
        assertTrue(home.members.contains(home.leader) && !g.members.contains(home.leader));
        assertEquals(3, g.members.size());
    }

    @Test
    void upkeepDropsOwnedRecruitReturnsAttackerAndQueueMovesRecruit() {
        // The attacking village has two recruits, a leader and a single attacker; the defender has
        // three.
        List<AbstractRecruitEntity> d = village(20000, 2);
        List<AbstractRecruitEntity> e = village(20600, 3);
        NPCGroup attack = AttackGroupManager.createAttackGroup(host.level, faction(20000), bell(20000), faction(20600), bell(20600));
        // With two recruits, the attack group holds only the non-leader, so this is that attacker.
        AbstractRecruitEntity back = (AbstractRecruitEntity) host.level.m_8791_(attack.members.iterator().next());
        host.tick(20);

        // Giving the attacker its home faction tag back is the case the upkeep answers below by
        // returning it to its home group.
        back.getPersistentData().m_128359_("VillageFactionID", faction(20000).id);
        AbstractRecruitEntity owned = e.get(1), moved = e.get(2);
        // An owned recruit is the case where upkeep drops it from its village group.
        owned.setIsOwned(true);
        // This recruit belongs to village 20600 but is tagged with village 20000's faction and
        // queued, so the queue should move it across.
        moved.getPersistentData().m_128359_("VillageFactionID", faction(20000).id);
        VillageRecruitGroupQueue.enqueue(moved.m_20148_());
        // Six ticks are enough here for the upkeep and the queue to run.
        host.tick(6);

        // The owned recruit leaves its village group, loses its faction tag and no longer has the
        // group follow goal.
        assertFalse(VillageNPCGroupManager.isMemberOfVillageGroup(host.level, owned.m_20148_()));
        assertFalse(owned.getPersistentData().m_128441_("VillageFactionID"));
        assertFalse(hasGoal(owned, "FollowTargetOrLeaderGoal"));

        // The returned attacker drops its attack goal and its VR_Attacker flag, and gets the
        // follow goals of its home group back.
        assertFalse(hasGoal(back, "AttackCenterGoal"));
        assertFalse(back.getPersistentData().m_128471_("VR_Attacker"));
        assertTrue(group(20000).members.contains(back.m_20148_()));
        assertTrue(hasGoal(back, "FollowLeaderGoal") && hasGoal(back, "FollowTargetOrLeaderGoal"));

        assertTrue(group(20000).members.contains(moved.m_20148_()));
        assertFalse(group(20600).members.contains(moved.m_20148_()));

        // Within 100 more ticks, the returned attacker has walked to within 7 blocks of its home
        // leader.
        host.tick(100);
        AbstractRecruitEntity leader = (AbstractRecruitEntity) host.level.m_8791_(group(20000).leader);
        assertTrue(Math.sqrt(back.m_20280_(leader)) < 7, "the returned attacker follows its leader home");
    }

    @Test
    void leaderPatrolsAndMembersTakeItsTarget() {
        List<AbstractRecruitEntity> f = village(30000, 3);
        // The 40 ticks let the group form and pick a leader before its movement is measured.
        host.tick(40);
        NPCGroup g = group(30000);
        AbstractRecruitEntity leader = (AbstractRecruitEntity) host.level.m_8791_(g.leader);
        double walked = 0, far = 0;
        // Over 600 single ticks, this adds up the leader's horizontal path length and records the
        // farthest it gets from the bell.
        for (int i = 0; i < 600; i++) {
            double x = leader.m_20185_(), z = leader.m_20189_();
            host.tick(1);
            walked += Math.hypot(leader.m_20185_() - x, leader.m_20189_() - z);
            far = Math.max(far, dist(leader, bell(30000)));
        }
        assertTrue(walked > 40, "patrols: " + walked);
        // Patrolling keeps the leader farther than 4 but nearer than 18 blocks from the center.
        assertTrue(far < 18 && far > 4, "around its center: " + far);

        // A player 20 blocks off the bell on both x and z is set as the leader's target. Members
        // should then take up that same target.
        ServerPlayer p = new ServerPlayer(host.level, "Foe", 0);
        p.m_7678_(30020.5, 64, 20.5, 0, 0);
        host.level.m_7967_(p);
        leader.m_6710_(p);
        host.tick(150);
        // The leader's target becomes the group's shared target and puts the group in combat.
        assertSame(p, g.sharedTarget);
        assertTrue(g.inCombat);
        for (AbstractRecruitEntity r : f) {
            if (r == leader) continue;
            assertSame(p, r.m_5448_());
            // Each member ends within 2 blocks of the target.
            assertTrue(Math.sqrt(r.m_20280_(p)) < 2, "walks to the target");
        }
        p.m_6074_();
        host.tick(1);
        // One tick after the target is killed, the shared target is cleared and combat ends.
        assertNull(g.sharedTarget);
        assertFalse(g.inCombat);
    }
}
