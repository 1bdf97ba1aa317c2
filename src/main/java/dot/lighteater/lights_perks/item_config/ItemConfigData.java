/*
 * Holds a string-to-integer builtin_skills map and an integer slots list, both starting empty
 * rather than null.
 */
package dot.lighteater.lights_perks.item_config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemConfigData {
    public Map<String, Integer> builtin_skills = new HashMap<>();
    public List<Integer> slots = new ArrayList<>();
}
