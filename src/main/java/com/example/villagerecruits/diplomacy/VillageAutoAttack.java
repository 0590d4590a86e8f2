/*
 * Runs one pass of automatic attacks each time tick is called with a server level. For each
 * faction whose id starts with "village_", it walks that defender's claim centers and finds the
 * nearest valid attacker for each. It launches an attack group through AttackGroupManager when
 * that attacker lists the defender as ENEMY, is off cooldown, passes a random roll and has a
 * center within ATTACK_RADIUS. NEXT_ATTACK_TIME is static state keyed by attacker id and measured
 * in level time from m_46467_, so an attacker is considered at most once per cooldown window
 * across all defenders. Once a group is created for a defender, its remaining centers are skipped.
 */
package com.example.villagerecruits.diplomacy;

import com.example.villagerecruits.claim.VillageClaimIntegration;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.npcgroups.AttackGroupManager;
import com.example.villagerecruits.npcgroups.VillageNPCGroupManager;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsDiplomacyManager;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * VillageAutoAttack
 *
 * Un villaggio nemico attacca solo se il suo centro più vicino si trova
 * entro ATTACK_RADIUS dal centro del villaggio difensore.
 */
public class VillageAutoAttack {

    /**
     * When true, skipped rolls, failed groups and launched attacks are printed to standard output.
     */
    private static final boolean DEBUG = true;

    // Raggio d’attacco: circa 450 blocchi
    private static final int ATTACK_RADIUS = 450;
    /**
     * Kept squared so it can be compared directly with the value from m_123331_: 450 * 450 =
     * 202500.
     */
    private static final double ATTACK_RADIUS_SQR = ATTACK_RADIUS * ATTACK_RADIUS;

    // cooldown base e variazione casuale (12000–12599 tick, ~10 minuti)
    private static final long BASE_COOLDOWN = 12000;
    /**
     * Attacker id to the level time before which that attacker is skipped.
     */
    private static final Map<String, Long> NEXT_ATTACK_TIME = new HashMap<>();

    public static void tick(ServerLevel level) {

        RecruitsDiplomacyManager diplo = FactionEvents.recruitsDiplomacyManager;
        Collection<RecruitsFaction> factions = FactionEvents.recruitsFactionManager.getFactions();

        for (RecruitsFaction rfDef : factions) {

            String defID = rfDef.getStringID();
            // Only ids with this prefix are treated as defenders; other factions are ignored
            // entirely.
            if (!defID.startsWith("village_"))
                continue;

            VillageFaction defFaction = VillageFactionManager.getFaction(defID);
            if (defFaction == null)
                continue;

            List<BlockPos> defCenters = VillageClaimIntegration.getCentersForFaction(level, defID);
            if (defCenters.isEmpty())
                continue;

            for (BlockPos defCenter : defCenters) {

                // The attacker is chosen by nearness to this center alone; if it is not at war
                // with the defender, this center is skipped rather than searched further.
                VillageFaction attFaction =
                        VillageFactionManager.getNearestValidAttackerFaction(level, defCenter);

                if (attFaction == null)
                    continue;

                String attID = attFaction.id;
                // Skips the case where the defender is its own nearest attacker.
                if (attID == null || attID.equals(defID))
                    continue;

                // solo se sono nemici
                RecruitsDiplomacyManager.DiplomacyStatus rel =
                        diplo.getRelation(attID, defID);

                if (rel != RecruitsDiplomacyManager.DiplomacyStatus.ENEMY)
                    continue;

                long now = level.m_46467_();
                long next = NEXT_ATTACK_TIME.getOrDefault(attID, 0L);

                if (now < next)
                    continue;

                // cooldown con variazione casuale
                long dynamicCooldown = BASE_COOLDOWN + level.f_46441_.m_188503_(600);
                // The cooldown is set before the random roll, the distance check and group
                // creation, so a failed roll, a center too far away or a null group still blocks
                // this attacker for the whole window.
                NEXT_ATTACK_TIME.put(attID, now + dynamicCooldown);

                // 45% possibilità di attaccare
                float chance = 0.45f;
                // A draw above 0.45 means no attack this time.
                if (level.f_46441_.m_188501_() > chance) {
                    if (DEBUG) System.out.println("[VR ATTACK] " + attID + " ha deciso di NON attaccare (chance fallita).");
                    continue;
                }

                // trova il centro attaccante più vicino al centro difensore
                List<BlockPos> attCenters = VillageClaimIntegration.getCentersForFaction(level, attID);
                if (attCenters.isEmpty())
                    continue;

                // Picks the attacker center with the smallest distance value to this defender
                // center.
                BlockPos nearestAttCenter = attCenters.stream()
                        .min((a, b) -> Double.compare(a.m_123331_(defCenter), b.m_123331_(defCenter)))
                        .orElse(null);

                if (nearestAttCenter == null)
                    continue;

                // controllo distanza max (450 blocchi reali)
                if (nearestAttCenter.m_123331_(defCenter) > ATTACK_RADIUS_SQR)
                    continue;

                // creo un gruppo d’attacco
                VillageNPCGroupManager.NPCGroup attackGroup =
                        AttackGroupManager.createAttackGroup(level, attFaction, nearestAttCenter, defFaction, defCenter);

                // This continue moves on to the defender's next center, where another attacker off
                // cooldown can still try.
                if (attackGroup == null) {
                    if (DEBUG) System.out.println("[VR ATTACK] " + attID + " NON ha potuto creare un gruppo d’attacco.");
                    continue;
                }

                if (DEBUG) {
                    System.out.println("[VR ATTACK] " + attID + " sta attaccando " + defID +
                            " dal centro " + nearestAttCenter + " verso " + defCenter +
                            " con " + attackGroup.members.size() + " membri.");
                }

                // un solo centro difensivo attaccato per fazione
                break;
            }
        }
    }
}
