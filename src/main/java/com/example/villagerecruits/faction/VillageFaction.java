package com.example.villagerecruits.faction;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;

/** A village faction: its center, its economy points and its member recruits. */
public class VillageFaction {

    public final String id;
    /**
     * It stays null until ensureFactionExists sets it, and it is set only while still null.
     */
    public BlockPos center = null;
    // The center is set once, by the first recruit, and then kept.
    public boolean centerLocked = false;
    // Spent and earned by promotion under VillageFactionManager.FACTION_LOCK.
    public int economyPoints = 0;
    /**
     * Recruit UUIDs; adding the same one twice keeps a single entry.
     */
    public final Set<UUID> members = new HashSet<>();

    public VillageFaction(String id) {
        this.id = id;
    }
}
