// Stand-in for the BossBarAPI plug-in: keeps and prints the boss bars each player is shown.
package org.inventivetalent.bossbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class BossBarAPI extends Plugin {
    public static final Map<Player, List<String>> bars = new HashMap<>();

    public enum Color {
        PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE
    }

    public enum Style {
        PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20
    }

    public BossBarAPI() {
        enabled = true;
    }

    /**
     * Records the bar and echoes it as a chat line rather than showing a boss bar on screen.
     */
    public static void addBar(Player player, BaseComponent message, Color color, Style style, float progress, int timeout, long interval) {
        String bar = "(bar " + color + " " + style + " " + timeout + " ticks) " + message.toPlainText();
        bars.computeIfAbsent(player, key -> new ArrayList<>()).add(bar);
        player.sendMessage(bar);
    }

    public static void removeAllBars(Player player) {
        bars.remove(player);
    }
}
