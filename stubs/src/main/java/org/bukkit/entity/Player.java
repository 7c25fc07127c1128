// Stand-in for Bukkit's Player: an online player with a level, health, world and granted permissions.
package org.bukkit.entity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
    private final String name;
    private final Set<String> permissions;

    public Player(String name, String... permissions) {
        this.name = name;
        this.permissions = new HashSet<>(Arrays.asList(permissions));
        tag = "[" + name + "] ";
    }

    public String getDisplayName() {
        return name;
    }

    /**
     * These are fixed values here; Bukkit reports the player's real level, health and world.
     */
    public int getLevel() {
        return 0;
    }

    public double getHealth() {
        return 20.0;
    }

    public World getWorld() {
        return new World("world");
    }

    public Location getLocation() {
        return new Location();
    }

    public boolean hasPermission(String node) {
        return op || permissions.contains(node);
    }

    /**
     * Records the sound as a chat line instead.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sendMessage("(sound " + sound + ")");
    }
}
