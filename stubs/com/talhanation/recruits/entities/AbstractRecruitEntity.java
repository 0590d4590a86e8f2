// Stand-in for the Recruits mod (stubs/): only the members this mod calls.
package com.talhanation.recruits.entities;

import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/** A recruit: its ownership (owner, player group), its orders and its inventory. */
public abstract class AbstractRecruitEntity extends PathfinderMob {
    private final SimpleContainer inventory = new SimpleContainer(18);
    private UUID groupUUID, ownerUUID;
    private boolean owned;
    public boolean reachedMovePos, shouldMovePos, shouldHoldPos, shouldFollow, shouldRest;
    public BlockPos holdPos;

    protected AbstractRecruitEntity(EntityType<? extends AbstractRecruitEntity> type, Level level) { super(type, level); }

    public Optional<UUID> getGroupUUID() { return Optional.ofNullable(groupUUID); }
    public void setGroupUUID(UUID group) { groupUUID = group; }
    public boolean getIsOwned() { return owned; }
    public void setIsOwned(boolean owned) { this.owned = owned; }
    public UUID getOwnerUUID() { return ownerUUID; }
    public void setOwnerUUID(Optional<UUID> owner) { ownerUUID = owner.orElse(null); }

    public LivingEntity getOwner() {
        return ownerUUID != null && ((ServerLevel) m_9236_()).m_8791_(ownerUUID) instanceof LivingEntity owner ? owner : null;
    }

    public void setShouldMovePos(boolean b) { shouldMovePos = b; }
    public void setShouldHoldPos(boolean b) { shouldHoldPos = b; }
    public void setShouldFollow(boolean b) { shouldFollow = b; }
    public void setShouldRest(boolean b) { shouldRest = b; }
    public void clearHoldPos() { holdPos = null; }
    public SimpleContainer getInventory() { return inventory; }
}
