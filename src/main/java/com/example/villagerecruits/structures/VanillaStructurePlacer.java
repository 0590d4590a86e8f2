/*
 * Places a vanilla structure template, named by its id, at a block position in a server level. A
 * BuildPlan holds the level, the chosen template id and the origin. placeTemplate resolves that id
 * against the level's templates and places the result at the origin, or throws when no template
 * matches.
 */
package com.example.villagerecruits.structures;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Piazza le strutture vanilla (template per id, es. minecraft:village/plains/houses/plains_small_house_1).
 */
public class VanillaStructurePlacer {

    /**
     * One queued build. RoadsAndBuildsTest creates these and hands them to
     * BuildStructureScheduler, which calls placeTemplate for each.
     */
    public static class BuildPlan {
        public final ServerLevel level;
        public final String chosen;
        public final BlockPos origin;

        public BuildPlan(ServerLevel level, String chosen, BlockPos origin) {
            this.level = level;
            this.chosen = chosen;
            this.origin = origin;
        }
    }

    /** Throws when the level has no template with that id; BuildStructureScheduler logs it. */
    public static void placeTemplate(ServerLevel level, BuildPlan plan) {
        // The id string is parsed into a ResourceLocation. An id with no template stops here with
        // the exception, and nothing is placed.
        StructureTemplate template = level.m_215082_().m_230407_(ResourceLocation.m_135820_(plan.chosen))
                .orElseThrow(() -> new IllegalArgumentException("template non trovato: " + plan.chosen));
        // plan.origin is passed for both position arguments, together with default placement
        // settings.
        template.m_230328_(level, plan.origin, plan.origin, new StructurePlaceSettings(), level.f_46441_, 2);
    }
}
