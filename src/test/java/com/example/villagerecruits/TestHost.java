/*
 * Starts a server for the tests. It loads the recruits mod and this mod from a game directory and
 * creates an overworld level with seed 1. It also offers helpers that place a bell, spawn a
 * recruit and advance the server one tick at a time.
 */
package com.example.villagerecruits;

import com.talhanation.recruits.Main;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

/** The host's part for the tests: Surefire runs each test class in its own JVM, so the mods load once per class. */
public final class TestHost {
    public final MinecraftServer server;
    public final ServerLevel level;

    public TestHost(Path gameDir) {
        // The mods are loaded before the server and level exist, so their event handlers are in
        // place when recruits join.
        ModLoader.load(gameDir, Main.class, VillageRecruitsMod.class);
        server = new MinecraftServer();
        level = server.createLevel("overworld", Biomes.f_48202_, 1L);
    }

    public BlockPos bell(int x, int z) {
        // Bells are always placed at y 64. The tests build their village ids and positions from
        // that height.
        BlockPos pos = new BlockPos(x, 64, z);
        level.m_7731_(pos, Blocks.f_50680_.m_49966_(), 3);
        return pos;
    }

    /** A plain recruit, added to the level (it joins through EntityJoinLevelEvent). */
    public AbstractRecruitEntity recruit(double x, double z) {
        return recruit(level, x, z);
    }

    public static AbstractRecruitEntity recruit(ServerLevel level, double x, double z) {
        // The recruit type is looked up by the id recruits:recruit.
        AbstractRecruitEntity recruit = (AbstractRecruitEntity) ForgeRegistries.ENTITY_TYPES
                .getValue(ResourceLocation.fromNamespaceAndPath("recruits", "recruit")).m_20615_(level);
        recruit.m_7678_(x, 64, z, 0, 0);
        // Adding the recruit to the level is what lets it join a village through the join event.
        level.m_7967_(recruit);
        return recruit;
    }

    public void tick(int ticks) {
        // Each step is one server tick.
        for (int i = 0; i < ticks; i++) server.tick();
    }
}
