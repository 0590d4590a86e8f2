// Stand-in for Minecraft 1.20.1 (stubs/): only the members this mod calls, under their SRG names.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block f_50016_ = new Block(true); // AIR
    public static final Block f_50069_ = new Block(false); // STONE
    public static final Block f_50493_ = new Block(false); // DIRT
    public static final Block f_50440_ = new Block(false); // GRASS_BLOCK
    public static final Block f_49992_ = new Block(false); // SAND
    public static final Block f_49994_ = new Block(false); // GRAVEL
    public static final Block f_50394_ = new Block(false); // RED_SANDSTONE
    public static final Block f_152481_ = new Block(false); // DIRT_PATH
    public static final Block f_50705_ = new Block(false); // OAK_PLANKS
    public static final Block f_49999_ = new Block(false); // OAK_LOG
    public static final Block f_50050_ = new Block(false); // OAK_LEAVES
    public static final Block f_50034_ = new Block(true); // GRASS (the plant)
    public static final Block f_50111_ = new Block(true); // DANDELION
    public static final Block f_50112_ = new Block(true); // POPPY
    public static final Block f_50125_ = new Block(true); // SNOW (layer)
    public static final Block f_50132_ = new Block(false); // OAK_FENCE
    public static final Block f_50192_ = new Block(false); // OAK_FENCE_GATE
    public static final Block f_50680_ = new Block(false); // BELL
}
