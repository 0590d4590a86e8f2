// Stand-in for Minecraft 1.20.1 (stubs/): only the members this mod calls, under their SRG names.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> tags = new LinkedHashMap<>();

    /**
     * Types must match exactly here, so an int read as long gives 0; Minecraft converts numbers.
     */
    private <T> T get(String key, Class<T> type, T absent) {
        Object v = tags.get(key);
        return type.isInstance(v) ? type.cast(v) : absent;
    }

    public void m_128359_(String key, String value) { tags.put(key, value); }
    public String m_128461_(String key) { return get(key, String.class, ""); }
    public void m_128405_(String key, int value) { tags.put(key, value); }
    public int m_128451_(String key) { return get(key, Integer.class, 0); }
    public void m_128356_(String key, long value) { tags.put(key, value); }
    public long m_128454_(String key) { return get(key, Long.class, 0L); }
    public void m_128379_(String key, boolean value) { tags.put(key, value); }
    public boolean m_128471_(String key) { return get(key, Boolean.class, false); }
    public void m_128362_(String key, UUID value) { tags.put(key, value); }
    public UUID m_128342_(String key) { return get(key, UUID.class, null); }
    public boolean m_128403_(String key) { return tags.get(key) instanceof UUID; }
    /**
     * Returns the new tag; Minecraft returns the one it replaced.
     */
    public Tag m_128365_(String key, Tag value) { tags.put(key, value); return value; }
    public CompoundTag m_128469_(String key) { return get(key, CompoundTag.class, new CompoundTag()); }
    public Set<String> m_128431_() { return tags.keySet(); }
    public boolean m_128441_(String key) { return tags.containsKey(key); }
    public void m_128473_(String key) { tags.remove(key); }
}
