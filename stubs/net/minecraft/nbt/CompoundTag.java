// Stand-in for Minecraft's CompoundTag: named values of an entity's saved data (booleans are all the mod stores).
package net.minecraft.nbt;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CompoundTag {
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(values.get(key));
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
