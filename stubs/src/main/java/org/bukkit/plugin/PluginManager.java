// Stand-in for Bukkit's PluginManager: the loaded plug-ins by name.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class PluginManager {
    public final Map<String, Plugin> plugins = new HashMap<>();

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }
}
