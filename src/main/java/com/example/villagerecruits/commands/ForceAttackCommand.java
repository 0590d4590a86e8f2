/*
 * Handles an operator chat command that forces one attack: it takes the valid attacker faction
 * nearest the calling player and that faction's claim center nearest the player. It then finds the
 * closest faction the attacker marks as ENEMY and passes both sides to
 * AttackGroupManager.createAttackGroup. register attaches the command to the dispatcher and
 * forceAttack does the work, replying with an error and returning 0 at the first lookup that
 * fails. A per-attacker wall-clock cooldown, kept in a static map, is checked only after both
 * centers are resolved, so failed lookups never use it up. Success returns 1 and reports the group
 * id, leader and member count.
 */
package com.example.villagerecruits.commands;

import com.example.villagerecruits.claim.VillageClaimIntegration;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.npcgroups.AttackGroupManager;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsDiplomacyManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.RegisterCommandsEvent;

/**
 * /village_force_attack
 *
 * - Trova il villaggio ATTACCANTE più vicino al player
 * - Trova il villaggio NEMICO più vicino a quel villaggio
 * - Forza la creazione di un gruppo di attacco.
 */
public class ForceAttackCommand {

    // ===========================
    // VARIABILI DI CONTROLLO
    // ===========================
    private static final long FORCE_ATTACK_COOLDOWN_MS = 10_000;  // 10 secondi
    /**
     * Maps attacker faction id to the epoch millisecond before which another forced attack from
     * that faction is refused; this code only adds or overwrites entries, and the map is a plain
     * HashMap shared by every run of the command.
     */
    private static final Map<String, Long> NEXT_FORCE_ATTACK_TIME = new HashMap<>();

    /**
     * Takes the command registration event; the command has no arguments and hands straight to
     * forceAttack.
     */
    public static void register(RegisterCommandsEvent event) {

        event.getDispatcher().register(
                Commands.m_82127_("village_force_attack")
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> forceAttack(ctx.getSource()))
        );
    }

    private static int forceAttack(CommandSourceStack source) {

        // Only a player source can run this, since the player's position anchors the first two
        // distance searches; any other source gets an error and result 0.
        if (!(source.m_81373_() instanceof Player player)) {
            source.m_81352_(Component.m_237113_("Solo un player può usare questo comando."));
            return 0;
        }

        ServerLevel level = (ServerLevel) player.m_9236_();

        // 1. Attaccante più vicino al player
        var attacker = VillageFactionManager.getNearestValidAttackerFaction(level, player.m_20183_());
        if (attacker == null) {
            source.m_81352_(Component.m_237113_("Nessun villaggio vicino trovato."));
            return 0;
        }

        // 2. Centri dell’attaccante
        List<BlockPos> centersA = VillageClaimIntegration.getCentersForFaction(level, attacker.id);
        if (centersA == null || centersA.isEmpty()) {
            source.m_81352_(Component.m_237113_("Il villaggio attaccante non ha claim validi."));
            return 0;
        }

        // Takes the attacker center with the smallest m_123331_ value to the player's position,
        // and this center then anchors the search for the defender.
        BlockPos attackerCenter = centersA.stream()
                .min((a, b) -> Double.compare(
                        a.m_123331_(player.m_20183_()),
                        b.m_123331_(player.m_20183_())
                ))
                .orElse(null);

        if (attackerCenter == null) {
            source.m_81352_(Component.m_237113_("Impossibile determinare il centro attaccante."));
            return 0;
        }

        // 3. Trova il nemico più vicino
        RecruitsDiplomacyManager diplo = FactionEvents.recruitsDiplomacyManager;
        // The defender must be a different faction whose relation from the attacker's side is
        // ENEMY. A relation that is only set the other way does not count.
        // Each candidate becomes {faction, nearest center, squared distance}, and the smallest
        // distance wins. For example, distances of 900 and 400 pick the second candidate, which is
        // 20 blocks away.
        var foundDefender = VillageFactionManager.getAllFactions().stream()
                .filter(vfB -> vfB != null && vfB.id != null && !vfB.id.equals(attacker.id))
                .filter(vfB -> diplo.getRelation(attacker.id, vfB.id) == RecruitsDiplomacyManager.DiplomacyStatus.ENEMY)
                .map(vfB -> {
                    // Candidates without claim centers map to null and are dropped by the nonNull
                    // filter, so they can never win.
                    List<BlockPos> lst = VillageClaimIntegration.getCentersForFaction(level, vfB.id);
                    if (lst == null || lst.isEmpty()) return null;

                    BlockPos nearest = lst.stream()
                            .min((a, b) -> Double.compare(a.m_123331_(attackerCenter), b.m_123331_(attackerCenter)))
                            .orElse(null);
                    // The array holds the faction, its center nearest attackerCenter, and that
                    // distance boxed as a Double, which the min comparator below casts back out of
                    // index 2.
                    return nearest == null ? null : new Object[]{ vfB, nearest, nearest.m_123331_(attackerCenter) };
                })
                .filter(Objects::nonNull)
                .min((x, y) -> Double.compare((Double)x[2], (Double)y[2]))
                .orElse(null);

        if (foundDefender == null) {
            source.m_81352_(Component.m_237113_("Nessun villaggio nemico valido trovato."));
            return 0;
        }

        // Only the faction is taken from the winner; its centers are fetched again and the nearest
        // one is picked by the same rule as in the search.
        var defender = (VillageFaction) foundDefender[0];

        List<BlockPos> centersB = VillageClaimIntegration.getCentersForFaction(level, defender.id);
        if (centersB == null || centersB.isEmpty()) {
            source.m_81352_(Component.m_237113_("Il villaggio nemico non ha claim validi."));
            return 0;
        }

        BlockPos defenderCenter = centersB.stream()
                .min((a, b) -> Double.compare(a.m_123331_(attackerCenter), b.m_123331_(attackerCenter)))
                .orElse(null);

        if (defenderCenter == null) {
            source.m_81352_(Component.m_237113_("Impossibile determinare il centro nemico."));
            return 0;
        }

        // ==========================================================
        // 4. COOLDOWN ANTI-SPAM
        // ==========================================================

        long nowMs = System.currentTimeMillis();
        // An attacker with no entry defaults to 0, which any current time passes. The new cooldown
        // is stored before the group is created, so even a null group result starts a window of
        // 10,000 ms plus a random extra below 2,000 ms.
        long nextAllowed = NEXT_FORCE_ATTACK_TIME.getOrDefault(attacker.id, 0L);

        if (nowMs < nextAllowed) {
            // Rounds the remaining wait up to whole seconds: 1 ms left shows 1, and 10,001 ms
            // shows 11.
            long wait = (nextAllowed - nowMs + 999) / 1000;
            source.m_81352_(Component.m_237113_(
                    "Cooldown attivo per il teletrasporto forzato. Riprova tra " + wait + " secondi."
            ));
            return 0;
        }

        // Imposta il nuovo cooldown
        NEXT_FORCE_ATTACK_TIME.put(
                attacker.id,
                nowMs + FORCE_ATTACK_COOLDOWN_MS + (long)(Math.random() * 2000) // mini random 0–2s
        );

        // ==========================================================
        // 5. CREA IL GRUPPO DI ATTACCO
        // ==========================================================
        var group = AttackGroupManager.createAttackGroup(
                level,
                attacker,
                attackerCenter,
                defender,
                defenderCenter
        );

        // A null group still counts as success and returns 1, with a shorter feedback message.
        if (group == null) {
            source.m_288197_(() -> Component.m_237113_("Attacco forzato avviato (senza gruppo)."), true);
            return 1;
        }

        // Each group field may be null, so these fallbacks let the feedback and log text be built
        // from any group.
        String groupId = (group.groupID == null) ? "unknown" : group.groupID;
        int memberCount = (group.members == null) ? 0 : group.members.size();
        String leaderInfo = (group.leader == null) ? "none" : group.leader.toString();

        source.m_288197_(() -> Component.m_237113_(
                "Attacco forzato: " + attacker.id + " (" + attackerCenter + ") → " +
                        defender.id + " (" + defenderCenter + ")\n" +
                        "Gruppo: " + groupId + " leader: " + leaderInfo +
                        " membri: " + memberCount
        ), true);

        // Writes the same summary to standard output as a server log line.
        System.out.println("[VR ATTACK] Forced attack created: " +
                "attacker=" + attacker.id +
                " attackerCenter=" + attackerCenter +
                " defender=" + defender.id +
                " defenderCenter=" + defenderCenter +
                " group=" + groupId +
                " members=" + memberCount +
                " leader=" + leaderInfo
        );

        return 1;
    }
}
