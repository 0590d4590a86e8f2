/*
 * Changes relations between village factions over time. On each call to tick, every village
 * faction that is off cooldown reconsiders each other village faction that has a claim center
 * within DIPLO_RADIUS of one of its own. Pairs that are NEUTRAL from A's side become ENEMY or ALLY
 * at random, and pairs that are ALLY from A's side may fall back to NEUTRAL. Each change is
 * written in both directions by setSymmetricRelation. The per-faction cooldown is kept in a static
 * map in level time and is renewed as soon as a faction is processed, whether or not any relation
 * changes.
 */
package com.example.villagerecruits.diplomacy;

import com.example.villagerecruits.claim.VillageClaimIntegration;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsDiplomacyManager;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class VillageAutoDiplomacy {

    private static final int DIPLO_RADIUS = 500;
    /**
     * 500 * 500 = 250000, compared with m_123331_ results in areAnyCentersClose.
     */
    private static final double DIPLO_RADIUS_SQR = DIPLO_RADIUS * DIPLO_RADIUS;

    // cooldown di 1 minuto per una "decisione diplomatica"
    private static final Map<String, Long> DIPLO_COOLDOWN = new HashMap<>();
    /**
     * 1200 ticks; the draw from m_188503_(400) is added on top for each faction.
     */
    private static final long COOLDOWN_TICKS = 20L * 60; // 60 secondi

    public static void tick(ServerLevel level) {

        RecruitsDiplomacyManager diplo = FactionEvents.recruitsDiplomacyManager;
        Collection<RecruitsFaction> factions = FactionEvents.recruitsFactionManager.getFactions();
        // Copied into a list that both nested loops walk.
        List<RecruitsFaction> list = new ArrayList<>(factions);

        // Confronta solo villaggi con villaggi
        for (RecruitsFaction fa : list) {
            String idA = fa.getStringID();
            if (!idA.startsWith("village_")) continue;

            // se il villaggio A è in cooldown, saltiamo
            long now = level.m_46467_();
            long nextAllowed = DIPLO_COOLDOWN.getOrDefault(idA, 0L);
            // The cooldown is renewed right after this check, before any partner is examined.
            if (now < nextAllowed) continue;

            // prepara il nuovo cooldown (60s + mini randomizzazione)
            DIPLO_COOLDOWN.put(idA, now + COOLDOWN_TICKS + level.f_46441_.m_188503_(400));

            for (RecruitsFaction fb : list) {
                String idB = fb.getStringID();
                if (idA.equals(idB)) continue;
                if (!idB.startsWith("village_")) continue;

                // Only the relation as seen from A decides the branch below.
                var current = diplo.getRelation(idA, idB);

                // Both center lists are fetched again for every pair, so A's list is looked up
                // once per partner.
                var centersA = VillageClaimIntegration.getCentersForFaction(level, idA);
                var centersB = VillageClaimIntegration.getCentersForFaction(level, idB);

                if (centersA.isEmpty() || centersB.isEmpty()) continue;

                // Pairs with no two centers within DIPLO_RADIUS are left unchanged.
                if (!areAnyCentersClose(centersA, centersB)) continue;

                // SE SONO ALLEATI → potrebbero rompere l'alleanza (1% chance)
                if (current == RecruitsDiplomacyManager.DiplomacyStatus.ALLY) {
                    // A draw below 0.01 ends the alliance; whatever the draw, an ALLY pair is not
                    // considered further.
                    if (level.f_46441_.m_188500_() < 0.01) {
                        setSymmetricRelation(diplo, idA, idB, RecruitsDiplomacyManager.DiplomacyStatus.NEUTRAL, level);
                        System.out.println("[VR DIPLO] Alleanza rotta tra " + idA + " e " + idB);
                    }
                    continue;
                }

                // SE SONO GIÀ NEMICI → niente da fare
                if (current == RecruitsDiplomacyManager.DiplomacyStatus.ENEMY) continue;

                // SE SONO NEUTRALI → scegli casualmente
                if (current != RecruitsDiplomacyManager.DiplomacyStatus.NEUTRAL)
                    continue; // sicurezza

                // decide 25% alleanza / 75% guerra
                double r = level.f_46441_.m_188500_();
                // Draws below 0.75 give ENEMY and the rest give ALLY; for example, r = 0.8 forms
                // an alliance.
                var target = (r < 0.75)
                        ? RecruitsDiplomacyManager.DiplomacyStatus.ENEMY
                        : RecruitsDiplomacyManager.DiplomacyStatus.ALLY;

                setSymmetricRelation(diplo, idA, idB, target, level);
                System.out.println("[VR DIPLO] " + idA + " ↔ " + idB + " → " + target);
            }
        }
    }


    // ---- UTILS ----

    private static void setSymmetricRelation(RecruitsDiplomacyManager diplo,
                                             String a, String b,
                                             RecruitsDiplomacyManager.DiplomacyStatus status,
                                             ServerLevel level) {
        // Aggiornamento diplomatico in modo simmetrico
        diplo.setRelation(a, b, status, level);
        // Writing both directions keeps reads from either side in agreement, which matters to
        // VillageAutoAttack because it checks only attacker to defender.
        diplo.setRelation(b, a, status, level);
    }

    /**
     * Returns true at the first pair of centers within the squared radius; at worst it compares
     * every center of a with every center of b.
     */
    private static boolean areAnyCentersClose(List<BlockPos> a, List<BlockPos> b) {
        for (BlockPos pa : a)
            for (BlockPos pb : b)
                if (pa.m_123331_(pb) <= DIPLO_RADIUS_SQR) return true;
        return false;
    }
}
