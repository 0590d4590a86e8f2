/*
 * Builds a server with one level, loads the two mods, places a block at each of two positions and
 * puts four recruits beside each one, then runs three minutes of ticks. It prints every village
 * faction, the diplomacy relation between the two villages in both directions, and all NPC groups.
 * An admin player then issues /village_force_attack. The replies that player received and the
 * group list are printed afterwards, so the two group listings show what the command changed.
 */
package example;

import com.example.villagerecruits.VillageRecruitsMod;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.npcgroups.VillageNPCGroupManager;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.Main;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The host's part, in the stand-in host of stubs/: a server with a plains level, the mod loaded,
 * two villages of recruits, a few minutes of ticks, then /village_force_attack from an op player.
 */
public class VillageExample {

    public static void main(String[] args) {
        // Loading happens before the server is built, because VillageRecruitsMod's constructor is
        // where the command and tick listeners get registered.
        ModLoader.load(Path.of("run"), Main.class, VillageRecruitsMod.class);
        System.out.println("Config: " + Path.of("run/config/village_recruits-common.toml").toAbsolutePath());

        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.createLevel("overworld", Biomes.f_48202_, 7L);

        // The two positions are 200 blocks apart on x and at the same height.
        BlockPos[] bells = {new BlockPos(0, 64, 0), new BlockPos(200, 64, 0)};
        for (BlockPos bell : bells) {
            level.m_7731_(bell, Blocks.f_50680_.m_49966_(), 3);
            for (int i = 0; i < 4; i++) {
                Entity recruit = ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.fromNamespaceAndPath("recruits", "recruit")).m_20615_(level);
                // The recruits stand at x offsets 3 to 6 and z offset 3 from their bell. For the
                // bell at (200,64,0) that is x 203, 204, 205, 206 and z 3, all well inside the
                // 64-block bell scan of computeVillageCenter.
                recruit.m_7678_(bell.m_123341_() + 3 + i, 64, bell.m_123343_() + 3, 0, 0);
                level.m_7967_(recruit);
            }
        }

        // 20 * 60 * 3 = 3600 ticks, which is three minutes at 20 ticks per second.
        for (int tick = 0; tick < 20 * 60 * 3; tick++) server.tick();

        System.out.println("== Villages after 3 minutes ==");
        for (VillageFaction f : VillageFactionManager.getAllFactions()) {
            System.out.println(f.id + " center " + f.center + ", " + f.members.size() + " recruits");
        }
        // Both ids are written out by hand from the two bell positions. The relation is asked both
        // ways because getRelation takes an ordered pair.
        String a = "village_0_64_0", b = "village_200_64_0";
        System.out.println("Relation " + a + " -> " + b + ": " + FactionEvents.recruitsDiplomacyManager.getRelation(a, b)
                + ", back: " + FactionEvents.recruitsDiplomacyManager.getRelation(b, a));
        printGroups(level);

        ServerPlayer admin = new ServerPlayer(level, "Admin", 4);
        // Position (2,64,2) lies in chunk (0,0), the same chunk as the first bell, so the player
        // starts inside the first village's claim.
        admin.m_7678_(2, 64, 2, 0, 0);
        level.m_7967_(admin);
        // The command runs as the admin, and its replies are read from admin.messages just below.
        server.m_129892_().m_230957_(admin.m_20203_(), "/village_force_attack");
        System.out.println("== /village_force_attack as Admin ==");
        for (Component line : admin.messages) System.out.println("> " + line.getString());
        printGroups(level);
        server.stop();
    }

    /**
     * For each group this prints its id, its leader and its member count. Only attack groups add
     * the attacker and defender faction ids.
     */
    private static void printGroups(ServerLevel level) {
        VillageNPCGroupManager.getAllGroups(level).values().forEach(g -> System.out.println(
                "group " + g.groupID + (g.isAttackGroup ? " (attack " + g.attackerFactionID + " -> " + g.defenderFactionID + ")" : "")
                        + " leader " + g.leader + " members " + g.members.size()));
    }
}
