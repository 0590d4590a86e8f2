package com.example.villagerecruits.events;

import com.example.villagerecruits.claim.VillageClaimIntegration;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.npcgroups.FollowTargetOrLeaderGoal;
import com.example.villagerecruits.npcgroups.LeaderTargetForwarderGoal;
import com.example.villagerecruits.npcgroups.PatrolVillageGoal;
import com.example.villagerecruits.npcgroups.VillageNPCGroupManager;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "village_recruits")
public class RecruitVillageEvents {

    private static void debugImportant(ServerLevel level, String msg) {
        if (!VillageFactionManager.DEBUG) return;

        String full = "[VR DEBUG] " + msg;
        System.out.println(full);

        for (Player p : level.m_6907_()) {
            p.m_213846_(Component.m_237113_(full));
        }
    }

    @SubscribeEvent
    public static void onRecruitSpawn(EntityJoinLevelEvent event) {
        // Only server-side recruits that are not hired by a player group are assigned to a
        // village.
        if (!(event.getEntity() instanceof AbstractRecruitEntity recruit)) return;
        if (event.getLevel().m_5776_()) return;

        ServerLevel level = (ServerLevel) event.getLevel();

        // soldati assoldati esclusi
        if (recruit.getGroupUUID().isPresent()) return;

        // se il team attuale è già un villaggio valido, non ricalcolo il villaggio
        PlayerTeam existingTeam = level.m_6188_().m_83500_(recruit.m_6302_());
        if (existingTeam != null) {
            // A recruit already on a team that maps to a known faction keeps it, so reloading a
            // chunk never moves it; its AI goals are not saved, so they are given again.
            VillageFaction existing = VillageFactionManager.getFaction(existingTeam.m_5758_());
            if (existing != null) {
                VillageNPCGroupManager.ensureGoals(level, recruit, existing.id);
                return; // già appartenente a un villaggio valido → non ricalcolare
            }
        }

        // ----------------------------------------------------------
        // 1) PRIORITÀ ASSOLUTA: Village Claims
        // ----------------------------------------------------------
        BlockPos pos = recruit.m_20183_();

// Se l’NPC appartiene già a un villaggio GESTITO DAL PLAYER, lo assegniamo al team
// ma NON lo mettiamo in villaggi virtuali né creiamo centro, flag, ecc.
        String claimFaction = VillageClaimIntegration.getFactionIdAt(level, pos);
        // Claims whose id does not start with village_ belong to a player; the recruit joins that
        // team and no village data is built.
        if (claimFaction != null && !claimFaction.startsWith("village_")) {

            recruit.getPersistentData().m_128359_("VillageFactionID", claimFaction);

            PlayerTeam team = level.m_6188_().m_83489_(claimFaction);
            if (team != null) level.m_6188_().m_6546_(recruit.m_6302_(), team);

            debugImportant(level,
                    "Recruit spawnato in claim player " + claimFaction + " → assegnato senza creare villaggio");

            return; // ← NON creare mai centro, flag, villaggi di Recruits
        }


        // ----------------------------------------------------------
        // 2) villaggi del mod Recruits
        // ----------------------------------------------------------
        String factionID;
        VillageFaction faction;

        // A village_ claim takes priority over searching for nearby recruit blocks.
        if (claimFaction != null) {
            factionID = claimFaction;
            faction = VillageFactionManager.getOrCreate(factionID);

        } else {
            // ----------------------------------------------------------
            // 3) Villaggi Recruits (flag/bellFlag artificiali)
            // ----------------------------------------------------------
            BlockPos flag = VillageFactionManager.findNearestRecruitBlock(level, pos, 64);
            // With no claim and no recruit block within 64 blocks, the recruit stays unassigned.
            if (flag == null) return;

            factionID = VillageFactionManager.getFactionIdForRecruitBlock(level, flag);
            if (factionID == null)
                factionID = "village_" + flag.m_123341_() + "_" + flag.m_123342_() + "_" + flag.m_123343_();

            faction = VillageFactionManager.getOrCreate(factionID);
        }

        // salva ID
        recruit.getPersistentData().m_128359_("VillageFactionID", factionID);

        // calcola centro
        if (!faction.centerLocked) {
            faction.center = VillageFactionManager.computeVillageCenter(level, pos);
            // The center is computed once, from the first recruit's position, and then locked so
            // later spawns cannot move it.
            faction.centerLocked = true;
            debugImportant(level, "Centro villaggio creato per " + factionID + " a " + faction.center);
        }

        // crea team
        VillageFactionManager.ensureFactionExists(level, factionID, faction.center);
        // The team may still be missing after ensureFactionExists, so joining is skipped when it
        // is null.
        PlayerTeam team = level.m_6188_().m_83489_(factionID);
        if (team != null) level.m_6188_().m_6546_(recruit.m_6302_(), team);

        // aggiungi membro
        VillageFactionManager.addRecruit(factionID, recruit.m_20148_(), level, pos);

        // --- GESTIONE GRUPPI VILLAGGIO NPC ---
        BlockPos claimCenter = VillageClaimIntegration.getCenterFromClaim(level, factionID);
        // Group goals are only added for villages that have a claim center.
        if (claimCenter == null) return;

        // crea/recupera il gruppo del villaggio
        VillageNPCGroupManager.addMember(level, factionID, claimCenter, recruit.m_20148_());

        VillageNPCGroupManager.NPCGroup group = VillageNPCGroupManager.getOrCreate(level, claimCenter);
        if (group == null) return;

        // Leadership is decided by the group manager; this recruit is leader only if its UUID was
        // recorded as leader.
        boolean isLeader = group.leader != null && group.leader.equals(recruit.m_20148_());

        // --- Aggiungi goal in base al ruolo ---
        if (isLeader) {
            // Leader: pattuglia villaggio + ForwarderGoal
            recruit.f_21345_.m_25352_(1, new PatrolVillageGoal(recruit, factionID));
            // The forwarder runs at priority 0 in the target selector, ahead of the recruit's own
            // targeting.
            recruit.f_21346_.m_25352_(0, new LeaderTargetForwarderGoal(recruit, factionID));

            debugImportant(level, "Leader NPC creato: " + recruit.m_20148_() + " per " + factionID);

        } else {
            // Membro normale: segue leader o target


            recruit.f_21345_.m_25352_(2, new FollowTargetOrLeaderGoal(recruit, factionID));
        }


        // aggiorna flag/claim info
        VillageClaimIntegration.ensureVillageClaim(level, faction);
    }

    @SubscribeEvent
    public static void onRecruitDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof AbstractRecruitEntity recruit)) return;
        // Death is handled on the server only, and hired recruits and attackers tagged VR_InAttack
        // are skipped.
        if (event.getEntity().m_9236_().m_5776_()) return;

        ServerLevel level = (ServerLevel) recruit.m_9236_();

        if (recruit.getGroupUUID().isPresent()) return;

        // recruit in attacco esclusi
        if (recruit.getPersistentData().m_128471_("VR_InAttack")) return;

        String factionID = recruit.getPersistentData().m_128461_("VillageFactionID");
        // A recruit that never got a faction id has no membership to remove.
        if (factionID == null || factionID.isEmpty()) return;

        // rimuovi membro
        VillageFactionManager.removeRecruit(
                factionID, recruit.m_20148_(), level
        );

        VillageFaction faction = VillageFactionManager.getFaction(factionID);
        if (faction == null) return;

        BlockPos pos = recruit.m_20183_();
        BlockPos centerNear = VillageFactionManager.getNearestCenterOfFaction(level, faction, pos);
        // Without a faction center, group cleanup is skipped.
        if (centerNear == null) return;

        VillageNPCGroupManager.NPCGroup group =
                VillageNPCGroupManager.getOrCreate(level, factionID);
        if (group == null) return;

        // --- MEMBER CHECK ---
        if (!group.members.contains(recruit.m_20148_())) return;

        BlockPos claimCenter = VillageClaimIntegration.getCenterFromClaim(level, factionID);

        // --- REMOVE MEMBER ---
        VillageNPCGroupManager.removeMember(level, factionID, claimCenter, recruit.m_20148_());

        // --- RE-ELECT LEADER IF NEEDED ---
        if (group.leader != null && !group.leader.equals(recruit.m_20148_())) {
            // resto gruppo OK
        } else {
            // scegli nuovo leader tra i membri non assoldati
            UUID newLeaderUUID = null;
            // The first loaded, unhired member becomes leader; unloaded members return null and
            // are passed over.
            for (UUID id : group.members) {
                Entity e = level.m_8791_(id);
                if (e instanceof AbstractRecruitEntity candidate) {
                    if (!candidate.getGroupUUID().isPresent()) { // non assoldato
                        newLeaderUUID = id;
                        break;
                    }
                }
            }
            // The leader is set to null when no candidate is found, which lets an empty group be
            // deleted below.
            group.leader = newLeaderUUID;
            if (newLeaderUUID != null)
                debugImportant(level, "Nuovo leader NPC per " + factionID + ": " + newLeaderUUID);
        }

        // --- ELIMINA GRUPPO SE VUOTO ---
        if (group.leader == null && group.members.isEmpty()) {
            // The group is deleted only when it has neither a leader nor any members left.
            VillageNPCGroupManager.removeGroup(level, factionID, centerNear);
            debugImportant(level, "Gruppo NPC eliminato per " + factionID + " @ " + centerNear);
        }
    }
}
