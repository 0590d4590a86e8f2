// Stand-in for Minecraft 1.20.1 (stubs/): only the members this mod calls, under their SRG names.
package net.minecraft.world;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer {
    private final ItemStack[] items;

    public SimpleContainer(int size) { items = new ItemStack[size]; Arrays.fill(items, ItemStack.f_41583_); }

    public int m_6643_() { return items.length; }
    public ItemStack m_8020_(int slot) { return items[slot]; }
    public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; }

    /** Puts the stack in the first empty slot; returns what did not fit. */
    public ItemStack m_19173_(ItemStack stack) {
        for (int i = 0; i < items.length; i++) {
            // Takes the first empty slot whole in this stub, unlike Minecraft, which first merges
            // into stacks of the same item.
            if (items[i].m_41619_()) { items[i] = stack; return ItemStack.f_41583_; }
        }
        return stack;
    }
}
