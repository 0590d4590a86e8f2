/*
 * On construction, registers the common config and two Forge listeners: one registers
 * ForceAttackCommand, the other handles server ticks. On the end phase of each server tick, for
 * every server level the group manager reports, it runs automatic diplomacy, automatic attacks,
 * the recruit group queue and the group sanity pass, in that order.
 */
package com.example.villagerecruits;

import com.example.villagerecruits.commands.ForceAttackCommand;
import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.diplomacy.VillageAutoAttack;
import com.example.villagerecruits.diplomacy.VillageAutoDiplomacy;
import com.example.villagerecruits.npcgroups.VillageNPCGroupManager;
import com.example.villagerecruits.npcgroups.VillageRecruitGroupQueue;
import com.example.villagerecruits.npcgroups.VillageRecruitGroupSanity;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

@Mod("village_recruits")
public class VillageRecruitsMod {

    public VillageRecruitsMod() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, VRConfig.COMMON_SPEC);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, RegisterCommandsEvent.class, ForceAttackCommand::register);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.ServerTickEvent.class, VillageRecruitsMod::onServerTick);
    }

    private static void onServerTick(TickEvent.ServerTickEvent event) {
        // Server ticks fire in both a start and an end phase. Returning on anything but END makes
        // the four steps run once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        for (ServerLevel level : VillageNPCGroupManager.getAllServerLevels()) {
            VillageAutoDiplomacy.tick(level);
            VillageAutoAttack.tick(level);
            VillageRecruitGroupQueue.process(level);
            VillageRecruitGroupSanity.processSanityTick(level);
        }
    }
}
