/*
 * Builds the mod's common Forge configuration spec once, in a static initializer. A single builder
 * is passed to Common, whose constructor defines each value under the "promotion" and "economy"
 * sections, and the builder is then built into COMMON_SPEC. COMMON must be constructed before
 * build() is called so that its define calls are part of the spec, and the initializer's order
 * ensures this. The builder bounds MAX_TIER, MAX_ECONOMY_POINTS and VILLAGER_INCOME to ranges,
 * while material names are defined as free strings.
 */
package com.example.villagerecruits.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Configurazioni principali per il mod Village Recruits.
 */
public class VRConfig {

    /**
     * The finished spec built from the same builder that COMMON filled in; COMMON holds the
     * handles for its values.
     */
    public static final ForgeConfigSpec COMMON_SPEC;
    public static final Common COMMON;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        COMMON = new Common(builder);
        // build() has to come after the Common constructor, or the entries it defines would be
        // missing from the spec.
        COMMON_SPEC = builder.build();
    }

    /**
     * Holds one handle per config entry, grouped by the push and pop sections in the constructor.
     */
    public static class Common {

        // -----------------------------------------------------
        // PROMOTION SYSTEM
        // -----------------------------------------------------
        public final ForgeConfigSpec.IntValue MAX_TIER;

        /**
         * Material names are plain strings with no allowed-value check in the spec, so the
         * supported-value lists in the entry comments are text for the file's reader and any
         * string is accepted.
         */
        public final ForgeConfigSpec.ConfigValue<String> TIER1_WEAPON;
        public final ForgeConfigSpec.ConfigValue<String> TIER1_ARMOR;

        public final ForgeConfigSpec.ConfigValue<String> TIER2_WEAPON;
        public final ForgeConfigSpec.ConfigValue<String> TIER2_ARMOR;

        public final ForgeConfigSpec.ConfigValue<String> TIER3_WEAPON;
        public final ForgeConfigSpec.ConfigValue<String> TIER3_ARMOR;

        // -----------------------------------------------------
        // ECONOMY SYSTEM
        // -----------------------------------------------------
        public final ForgeConfigSpec.IntValue MAX_ECONOMY_POINTS;
        /**
         * Range 1 to 1000, default 10.
         */
        public final ForgeConfigSpec.IntValue VILLAGER_INCOME;

        public Common(ForgeConfigSpec.Builder builder) {

            // -----------------------------------------------------
            // promotion
            // -----------------------------------------------------

            builder.push("promotion");

            // Range 1 to 3, default 3; the comment text is attached to the entry for the config
            // file.
            MAX_TIER = builder
                    .comment(
                            "Maximum allowed promotion tier (1-3).\n" +
                                    "If a recruit reaches a tier higher than this value, promotion is blocked.\n"
                    )
                    .defineInRange("maxTier", 3, 1, 3);

            TIER1_WEAPON = builder
                    .comment(
                            "Weapon material for Tier 1 recruits.\n" +
                                    "Supported values:\n" +
                                    "- \"wood\"\n" +
                                    "- \"stone\"\n" +
                                    "- \"iron\"\n" +
                                    "- \"gold\"\n" +
                                    "- \"diamond\"\n" +
                                    "- \"netherite\"\n"
                    )
                    .define("tier1WeaponMaterial", "stone");

            TIER1_ARMOR = builder
                    .comment(
                            "Armor material for Tier 1 recruits.\n" +
                                    "Supported values:\n" +
                                    "- \"leather\"\n" +
                                    "- \"chainmail\"\n" +
                                    "- \"iron\"\n" +
                                    "- \"gold\"\n" +
                                    "- \"diamond\"\n" +
                                    "- \"netherite\"\n"
                    )
                    .define("tier1ArmorMaterial", "leather");

            // Tiers 2 and 3 carry short comments only, and like tier 1 they accept any string.
            TIER2_WEAPON = builder
                    .comment("Weapon material for Tier 2 recruits.")
                    .define("tier2WeaponMaterial", "iron");

            TIER2_ARMOR = builder
                    .comment("Armor material for Tier 2 recruits.")
                    .define("tier2ArmorMaterial", "chainmail");

            TIER3_WEAPON = builder
                    .comment("Weapon material for Tier 3 recruits.")
                    .define("tier3WeaponMaterial", "diamond");

            TIER3_ARMOR = builder
                    .comment("Armor material for Tier 3 recruits.")
                    .define("tier3ArmorMaterial", "diamond");

            // Closes the "promotion" section so the economy entries sit in their own section.
            builder.pop();


            // -----------------------------------------------------
            // ECONOMY
            // -----------------------------------------------------

            builder.push("economy");

            // Range 1000 to 100000, default 10000.
            MAX_ECONOMY_POINTS = builder
                    .comment(
                            "Maximum amount of money a faction can store.\n" +
                                    "Default: 10000\n" +
                                    "Recommended range: 1000 - 100000\n"
                    )
                    .defineInRange("maxEconomyPoints", 10000, 1000, 100000);

            VILLAGER_INCOME = builder
                    .comment(
                            "Money produced by each normal villager (not recruits).\n" +
                                    "Default: 10\n"
                    )
                    .defineInRange("villagerIncome", 10, 1, 1000);

            // -----------------------------------------------------
            // PRICE LIST — READ ONLY
            // -----------------------------------------------------

            builder.comment(
                    "\n============================\n" +
                            "PRICE LIST (READ-ONLY)\n" +
                            "============================\n\n" +

                            "PROMOTION COSTS:\n" +
                            "- Tier 1 promotion: 10\n" +
                            "- Tier 2 promotion: 20\n" +
                            "- Tier 3 promotion: 30\n\n" +

                            "SELL VALUES:\n" +
                            "- Tier1: 2\n" +
                            "- ITier2: 4\n" +
                            "- Tier3: 8\n\n" +

                            "ARMOR SELL VALUES:\n" +
                            "- Tier1: 2\n" +
                            "- Tier2: 4\n" +
                            "- Tier3: 8\n\n" +

                            "FOOD COSTS:\n" +
                            "- Bread: 1\n" +
                            "- Cooked Beef: 1\n" +
                            "- Dried Kelp: 1\n\n" +

                            "FIREARMS (MusketMod):\n" +
                            "- Musket: 10\n" +
                            "- Blunderbuss: 15\n" +
                            "- Scoped Musket: 20\n\n" +

                            "NOTE:\n" +
                            "These values are NOT configurable.\n"
            ).define("priceList_readOnly_doNotEdit", "info");

            // Before this pop, a string entry with default "info" carries the price list as its
            // comment; those prices are text inside that comment, not values defined in this spec.
            builder.pop();
        }
    }
}
