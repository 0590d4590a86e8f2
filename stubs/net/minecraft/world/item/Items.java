// Stand-in for Minecraft 1.20.1 (stubs/): only the members this mod calls, under their SRG names.
package net.minecraft.world.item;

public class Items {
    public static final Item f_42425_ = new SwordItem(), f_42428_ = new Item(), f_42383_ = new SwordItem(), f_42386_ = new Item(),
            f_42388_ = new SwordItem(), f_42391_ = new Item(), f_42407_ = new Item(), f_42408_ = new Item(), f_42462_ = new Item(),
            f_42463_ = new Item(), f_42468_ = new Item(), f_42469_ = new Item(), f_42470_ = new Item(), f_42471_ = new Item(),
            f_42472_ = new Item(), f_42473_ = new Item(), f_42474_ = new Item(), f_42475_ = new Item(), f_42406_ = new Item(),
            f_42580_ = new Item(), f_42576_ = new Item();
}
