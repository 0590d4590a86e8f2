/*
 * Keeps, per level, a map from village center positions to owning faction ids, stored as level
 * saved data named village_recruits_centers. Callers edit the map from getAll directly and must
 * then mark the data dirty, as ensureVillageClaim does, or the change is not written. Saving
 * writes the entries under numbered keys, and loading reads them back in that order.
 */
package com.example.villagerecruits.data;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** Village centers of a level and the faction that owns each one. */
public class VillageCenterOwnershipData extends SavedData {

    // Insertion order: the first center recorded for a faction comes first.
    private final Map<BlockPos, String> centers = new LinkedHashMap<>();

    /**
     * The load function is used when saved data for this name exists. Otherwise the no-argument
     * constructor gives an empty map.
     */
    public static VillageCenterOwnershipData get(ServerLevel level) {
        return level.m_8895_().m_164861_(VillageCenterOwnershipData::load, VillageCenterOwnershipData::new,
                "village_recruits_centers");
    }

    /**
     * Returns the live map, not a copy, so a put here changes what will be saved.
     */
    public Map<BlockPos, String> getAll() {
        return centers;
    }

    // Entries are saved under "0", "1", ... so the order survives a reload.
    public static VillageCenterOwnershipData load(CompoundTag tag) {
        VillageCenterOwnershipData data = new VillageCenterOwnershipData();
        // Reading stops at the first missing index. Keys "0", "1" and "3" would therefore load
        // only two entries.
        for (int i = 0; tag.m_128441_("" + i); i++) {
            CompoundTag entry = tag.m_128469_("" + i);
            data.centers.put(readPos(entry), entry.m_128461_("faction"));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        int i = 0;
        for (Map.Entry<BlockPos, String> e : centers.entrySet()) {
            CompoundTag entry = writePos(e.getKey());
            entry.m_128359_("faction", e.getValue());
            tag.m_128365_("" + i++, entry);
        }
        return tag;
    }

    /**
     * x, y and z are stored as separate ints. VillageGroupSaveData reuses this and readPos for
     * patrol centers.
     */
    static CompoundTag writePos(BlockPos pos) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("x", pos.m_123341_());
        tag.m_128405_("y", pos.m_123342_());
        tag.m_128405_("z", pos.m_123343_());
        return tag;
    }

    static BlockPos readPos(CompoundTag tag) {
        return new BlockPos(tag.m_128451_("x"), tag.m_128451_("y"), tag.m_128451_("z"));
    }
}
