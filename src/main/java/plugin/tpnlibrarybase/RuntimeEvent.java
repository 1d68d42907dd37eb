package plugin.tpnlibrarybase;

import java.util.HashMap;
import java.util.Map;

/**
 * An event for the runtime event dispatcher in Lua: a table with the event's
 * "name" and every field put in it.
 */
public class RuntimeEvent {

    private Map<String, Object> map = new HashMap<>();

    public RuntimeEvent(String name) {
        map.put("name", name);
    }

    /**
     * Putting "name" replaces the event's name.
     */
    public void put(String key, Object value) {
        map.put(key, value);
    }

    /**
     * The map itself, so later puts show in it.
     */
    public Map<String, Object> asMap() {
        return map;
    }
}
