/*
 * Checks the mod's start: its config file, the diplomacy set on the tick, and the
 * /village_force_attack command. Before the host starts, a config with an out-of-range maxTier of
 * 7 is written. The loaded value then falls back, and the file comes back with all its sections
 * and defaults. Three villages at x 0, 300 and 5000 get two recruits each; the first two are 300
 * blocks apart, and the third is far from both.
 */
package com.example.villagerecruits;

import static org.junit.jupiter.api.Assertions.*;

import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.npcgroups.VillageNPCGroupManager;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsDiplomacyManager.DiplomacyStatus;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1, 2, 5 and 7: the mod's start, its config, diplomacy on the tick and /village_force_attack. */
class ModStartTest {
    @TempDir static Path dir;
    static TestHost host;
    /**
     * These ids follow the village_<x>_64_<z> form of the bells placed below.
     */
    static final String A = "village_0_64_0", B = "village_300_64_0", FAR = "village_5000_64_0";

    @BeforeAll
    static void start() throws Exception {
        Path config = dir.resolve("config/village_recruits-common.toml");
        Files.createDirectories(config.getParent());
        // A maxTier of 7 lies outside the allowed range of 1 to 3.
        Files.writeString(config, "[promotion]\nmaxTier = 7\n");
        host = new TestHost(dir);
        // Two recruits a village, so each can send an attack and none is attacked on its own.
        for (int x : new int[]{0, 300, 5000}) {
            host.bell(x, 0);
            host.recruit(x + 3, 3);
            host.recruit(x + 4, 3);
        }
    }

    @Test
    void configIsWrittenWithItsSectionsAndAnOutOfRangeTierFallsBack() throws Exception {
        String file = Files.readString(dir.resolve("config/village_recruits-common.toml"));
        assertTrue(file.contains("[promotion]") && file.contains("[economy]"), file);
        // The written file shows maxTier 3 in place of the 7 written before the start, and it has
        // the economy section added.
        assertTrue(file.contains("maxTier = 3") && file.contains("maxEconomyPoints = 10000"), file);
        assertTrue(file.contains("Maximum allowed promotion tier (1-3)."), file);
        // At run time the config value also falls back to 3.
        assertEquals(3, VRConfig.COMMON.MAX_TIER.get());
    }

    @Test
    void tickMakesNeighboursAlliesOrEnemiesBothWaysAndLeavesFarOnesNeutral() {
        // A single tick is enough for diplomacy to be set.
        host.tick(1);
        var diplo = FactionEvents.recruitsDiplomacyManager;
        // The neighbours get a relation other than neutral, and it is the same in both directions.
        // The far village stays neutral with both of them.
        assertNotEquals(DiplomacyStatus.NEUTRAL, diplo.getRelation(A, B));
        assertEquals(diplo.getRelation(A, B), diplo.getRelation(B, A));
        assertEquals(DiplomacyStatus.NEUTRAL, diplo.getRelation(A, FAR));
        assertEquals(DiplomacyStatus.NEUTRAL, diplo.getRelation(FAR, B));
    }

    @Test
    void forceAttackCommand() {
        // Diplomacy is set both ways, so A has an enemy for the command to attack.
        FactionEvents.recruitsDiplomacyManager.setRelation(A, B, DiplomacyStatus.ENEMY, host.level);
        FactionEvents.recruitsDiplomacyManager.setRelation(B, A, DiplomacyStatus.ENEMY, host.level);

        // An operator with permission level 4 stands at x 2, next to village A.
        ServerPlayer op = player("Op", 4, 2);
        // The command returns 1 on success, and its message names the attacking faction first.
        assertEquals(1, run(op));
        assertTrue(last(op.messages).startsWith("Attacco forzato: " + A), last(op.messages));
        assertTrue(VillageNPCGroupManager.getAllGroups(host.level).values().stream()
                .anyMatch(g -> g.isAttackGroup && A.equals(g.attackerFactionID) && B.equals(g.defenderFactionID)));

        // A new recruit lets the village send an attack again; within 10 s the cooldown refuses it.
        host.recruit(5, 3);
        // The command is refused with 0 and a cooldown message, even though the new recruit would
        // let A attack again.
        assertEquals(0, run(op));
        assertTrue(last(op.messages).startsWith("Cooldown attivo per il teletrasporto forzato. Riprova tra "));

        // Run from the server's own command source, the command reaches no player and answers with
        // the players-only message.
        host.server.m_129892_().m_230957_(host.server.m_129893_(), "/village_force_attack");
        assertEquals("Solo un player può usare questo comando.", last(host.server.messages));

        // This player stands next to the far village, which has no enemy, so no target is found.
        ServerPlayer lonely = player("Lonely", 4, 5002);
        assertEquals(0, run(lonely));
        assertEquals("Nessun villaggio nemico valido trovato.", last(lonely.messages));

        // At permission level 0, the command is answered as unknown.
        ServerPlayer guest = player("Guest", 0, 2);
        assertEquals(0, run(guest));
        assertTrue(last(guest.messages).startsWith("Unknown"), last(guest.messages));
    }

    private static ServerPlayer player(String name, int permission, int x) {
        ServerPlayer p = new ServerPlayer(host.level, name, permission);
        p.m_7678_(x, 64, 2, 0, 0);
        host.level.m_7967_(p);
        return p;
    }

    private static int run(ServerPlayer p) {
        // Runs the command as the player's command source and returns its result.
        return host.server.m_129892_().m_230957_(p.m_20203_(), "/village_force_attack");
    }

    private static String last(List<Component> lines) {
        // Reads the newest message sent to that receiver.
        return lines.get(lines.size() - 1).getString();
    }
}
