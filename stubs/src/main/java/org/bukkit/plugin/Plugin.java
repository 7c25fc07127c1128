// Stand-in for Bukkit's Plugin: a loaded plug-in, enabled or not.
package org.bukkit.plugin;

public class Plugin {
    public boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
