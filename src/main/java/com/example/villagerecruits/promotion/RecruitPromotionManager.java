/*
 * Replaces a village recruit with a recruit of a randomly chosen type and charges the cost to its
 * faction's economy points. tryPromote runs the gate checks: entity class, no group UUID,
 * configured max tier, a known faction with a village center, membership in the faction's village
 * NPC group, and not being its leader. It then deducts the tier cost under FACTION_LOCK, picks a
 * type with pickPromotionClass and hands off to promote. promote credits the old recruit's
 * inventory through sellInventory and SELL_VALUES, takes the old entity out of the group and the
 * world, spawns the new one near the village center and adds it to the group. Most refusals append
 * a line to the caller's log, but several early returns leave it untouched.
 */
package com.example.villagerecruits.promotion;

import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.npcgroups.VillageNPCGroupManager;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.entities.RecruitEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.registries.ForgeRegistries;

public class RecruitPromotionManager {

    /**
     * One generator is shared by every tier roll; the spawn offsets in promote use the level's own
     * random source instead.
     */
    private static final Random RNG = new Random();

    /**
     * Clamps any tier into 1..3, so cost and class selection never see another value; for example
     * 0 becomes 1 and 7 becomes 3.
     */
    private static int validateTier(int tier) {
        if (tier < 1) return 1;
        if (tier > 3) return 3;
        return tier;
    }

    public static boolean tryPromote(AbstractRecruitEntity recruit, VillageFaction faction, int tier, StringBuilder log) {
        // Only RecruitEntity instances are promoted; other AbstractRecruitEntity subclasses return
        // false without writing a log line.
        if (!(recruit instanceof RecruitEntity)) return false;
        tier = validateTier(tier);
        // A present group UUID blocks the promotion, and the log calls that group a player group.
        if (recruit.getGroupUUID().isPresent()) {
            log.append("  Promozione bloccata: il recruit appartiene a un gruppo PLAYER.\n");
            return false;
        }

        // The limit is compared against the clamped tier, so with MAX_TIER 2 a request for tier 3,
        // or for any tier above 3, is rejected.
        int maxTier = VRConfig.COMMON.MAX_TIER.get();
        if (tier > maxTier) {
            log.append("  Promozione bloccata: tier ").append(tier).append(" > maxTier (").append(maxTier).append(")\n");
            return false;
        }

        ServerLevel level = (ServerLevel) recruit.m_9236_();

        // The faction is looked up again by id; if the manager returns null, the promotion stops
        // without a log line.
        VillageFaction f = VillageFactionManager.getFaction(faction.id);
        if (f == null) return false;

        BlockPos centerPos = VillageFactionManager.getNearestCenterOfFaction(level, f, recruit.m_20183_());
        if (centerPos == null) return false;

        // Membership is checked against the id from m_20148_, the same value that promote later
        // removes from the group and replaces with the new entity's id.
        VillageNPCGroupManager.NPCGroup g = VillageNPCGroupManager.getOrCreate(level, faction.id);
        if (g == null || !g.members.contains(recruit.m_20148_())) {
            log.append("  Promozione bloccata: recruit non appartiene al gruppo villaggio.\n");
            return false;
        }
        // The group's leader is never promoted.
        if (g.leader != null && g.leader.equals(recruit.m_20148_())) {
            return false;
        }

        // Cost is ten points per tier: 10, 20 or 30. After clamping, the default branch is never
        // reached.
        int cost = switch (tier) {
            case 1 -> 10;
            case 2 -> 20;
            case 3 -> 30;
            default -> 10;
        };

        // The balance check and the subtraction share one FACTION_LOCK block, so no other code
        // holding that lock can spend the same points between them. For example, a faction with 25
        // points can pay for tier 2 and is left with 5, but it cannot pay for tier 3.
        synchronized (VillageFactionManager.FACTION_LOCK) {
            if (faction.economyPoints < cost) {
                log.append("  Promozione fallita: fondi insufficienti.\n");
                return false;
            }
            faction.economyPoints -= cost;
        }

        EntityType<? extends AbstractRecruitEntity> newType = pickPromotionClass(tier);
        if (newType == null) return false;

        return promote(recruit, faction, newType, log, cost, tier);
    }

    /**
     * Rolls a float in [0,1) against cumulative thresholds. Tier 1 gives shieldman 60%, bowman
     * 17.5%, crossbowman 17.5% and nomad 5%; tiers 2 and 3 both give shieldman 60%, crossbowman
     * 30% and nomad 10%. For example, a roll of 0.92 gives crossbowman at tier 1 and nomad at tier
     * 2.
     */
    private static EntityType<? extends AbstractRecruitEntity> pickPromotionClass(int tier) {
        float roll = RNG.nextFloat();

        ResourceLocation entityId;

        if (tier == 1) {
            if (roll < 0.60f) entityId = rl("recruit_shieldman");
            else if (roll < 0.775f) entityId = rl("bowman");
            else if(roll < 0.95f) entityId = rl("crossbowman");
            else entityId = rl("nomad");
        } else if (tier == 2) {
            if (roll < 0.60f) entityId = rl("recruit_shieldman");
            else if(roll < 0.90f) entityId = rl("crossbowman");
            else entityId = rl("nomad");
        } else {
            if (roll < 0.60f) entityId = rl("recruit_shieldman");
            else if(roll < 0.90f) entityId = rl("crossbowman");
            else entityId = rl("nomad");
        }

        // Ids resolve in the "recruits" namespace built by rl; a null registry result makes
        // tryPromote return false.
        EntityType<?> raw = ForgeRegistries.ENTITY_TYPES.getValue(entityId);
        if (raw == null) return null;
        return (EntityType<? extends AbstractRecruitEntity>) raw;
    }

    private static ResourceLocation rl(String id) {
        return ResourceLocation.fromNamespaceAndPath("recruits", id);
    }

    private static boolean promote(
            AbstractRecruitEntity recruit,
            VillageFaction faction,
            EntityType<? extends AbstractRecruitEntity> newType,
            StringBuilder log,
            int cost,
            int tier
    ) {

        // promote takes its level from the recruit itself and stops if that level is not a
        // ServerLevel.
        if (!(recruit.m_9236_() instanceof ServerLevel level)) return false;

        // The inventory is sold while the old entity still exists. Every non-empty slot is
        // emptied, and its value is credited under the same lock that guards the cost deduction.
        int sellProfit = sellInventory(recruit);
        synchronized (VillageFactionManager.FACTION_LOCK) {
            faction.economyPoints += sellProfit;
        }

        // The center is found from this method's faction argument and the recruit's current
        // position. It is passed to removeMember and later serves as the spawn anchor.
        BlockPos centerPos = VillageFactionManager.getNearestCenterOfFaction(level, faction, recruit.m_20183_());
        if (centerPos == null) return false;

        VillageNPCGroupManager.removeMember(level, faction.id, centerPos, recruit.m_20148_());

        // m_146870_ is applied to the old recruit only after its id has left the group.
        recruit.m_146870_();

        // m_20615_ builds the new entity from the chosen type; a null result ends the promotion
        // here.
        AbstractRecruitEntity newRec = newType.m_20615_(level);
        if (newRec == null) return false;

        // Spawn setup runs with MobSpawnType.EVENT and null for the last two arguments.
        newRec.m_6518_(level, level.m_6436_(newRec.m_20183_()), MobSpawnType.EVENT, null, null);

        // If the new entity's class has a public no-argument initSpawn, it is called by
        // reflection; a missing method or any exception it throws is ignored.
        try {
            newRec.getClass()
                    .getMethod("initSpawn")
                    .invoke(newRec);
        } catch (Exception ignored) {}

        // The spawn point lies on a ring 7 to 9 blocks from the middle of the center block, two
        // blocks higher, with a random yaw. For example, angle 0 and distance 8 give center x +
        // 8.5 and center z + 0.5.
        double ang = level.f_46441_.m_188500_() * Math.PI * 2;
        double dist = 7.0 + level.f_46441_.m_188500_() * 2;
        double jx = Math.cos(ang) * dist;
        double jz = Math.sin(ang) * dist;

        newRec.m_7678_(
                centerPos.m_123341_() + 0.5 + jx,
                centerPos.m_123342_() + 2,
                centerPos.m_123343_() + 0.5 + jz,
                level.f_46441_.m_188501_() * 360f,
                0f
        );

        level.m_7967_(newRec);

        // The new recruit joins the group the old one left, keyed by the same faction id.
        VillageNPCGroupManager.NPCGroup g = VillageNPCGroupManager.getOrCreate(level, faction.id);
        g.members.add(newRec.m_20148_());

        String typeId = ForgeRegistries.ENTITY_TYPES.getKey(newType).m_135815_();

        // Ranged types get a sword when none of their slots holds a SwordItem; a bowman can come
        // only from a tier 1 roll.
        if (typeId.equals("bowman") || typeId.equals("nomad") || typeId.equals("crossbowman")) {
            boolean hasSword = false;

            int invSize = newRec.getInventory().m_6643_();

            for (int i = 0; i < invSize; i++) {
                ItemStack stack = newRec.getInventory().m_8020_(i);
                if (stack.m_41720_() instanceof SwordItem) {
                    hasSword = true;
                    break;
                }
            }

            if (!hasSword) {
                // One Items.f_42425_ stack is handed to m_19173_.
                newRec.getInventory().m_19173_(
                        new ItemStack(Items.f_42425_)
                );
                log.append("  + Aggiunta Stone Sword nell'inventario (ranged)\n");
            }
        }

        log.append("  + PROMOSSO a ").append(ForgeRegistries.ENTITY_TYPES.getKey(newType)).append("\n");
        return true;
    }

    // Punti economia restituiti per ogni oggetto venduto dall'inventario
    private static final Map<Item, Integer> SELL_VALUES = new HashMap<>();

    static {
        // Each listed item is worth 1, 2, 4 or 8 points; an unlisted item is worth 0 but is still
        // removed by sellInventory.
        SELL_VALUES.put(Items.f_42428_, 2);

        SELL_VALUES.put(Items.f_42425_, 2);

        SELL_VALUES.put(Items.f_42386_, 4);

        SELL_VALUES.put(Items.f_42383_, 4);

        SELL_VALUES.put(Items.f_42391_, 8);

        SELL_VALUES.put(Items.f_42388_, 8);

        SELL_VALUES.put(Items.f_42407_, 2);

        SELL_VALUES.put(Items.f_42408_, 2);

        SELL_VALUES.put(Items.f_42462_, 2);

        SELL_VALUES.put(Items.f_42463_, 2);

        SELL_VALUES.put(Items.f_42468_, 4);

        SELL_VALUES.put(Items.f_42469_, 4);

        SELL_VALUES.put(Items.f_42470_, 4);

        SELL_VALUES.put(Items.f_42471_, 4);

        SELL_VALUES.put(Items.f_42472_, 8);

        SELL_VALUES.put(Items.f_42473_, 8);

        SELL_VALUES.put(Items.f_42474_, 8);

        SELL_VALUES.put(Items.f_42475_, 8);

        SELL_VALUES.put(Items.f_42406_, 1);

        SELL_VALUES.put(Items.f_42580_, 1);
        SELL_VALUES.put(Items.f_42576_, 1);
    }

    /**
     * Walks every slot. Each slot where m_41619_ is false adds its item's SELL_VALUES entry once,
     * whatever the stack size, and is then set to ItemStack.f_41583_. A slot holding ten of an
     * item valued 2 therefore yields 2.
     */
    private static int sellInventory(AbstractRecruitEntity rec) {
        int profit = 0;

        for (int i = 0; i < rec.getInventory().m_6643_(); i++) {
            ItemStack stack = rec.getInventory().m_8020_(i);
            if (!stack.m_41619_()) {

                int value = SELL_VALUES.getOrDefault(stack.m_41720_(), 0);
                profit += value;

                rec.getInventory().m_6836_(i, ItemStack.f_41583_);
            }
        }
        return profit;
    }
}
