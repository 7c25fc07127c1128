/*
 * Broadcasts configured messages on a timer to the online players of a Bukkit server, either as
 * chat lines or as boss bars through BossBarAPI. onEnable writes the default config.yml if it is
 * absent. When global.enabled is true, onEnable calls initBroadcaster, which cancels this plugin's
 * tasks and schedules one repeating task per entry under profiles. Each task run picks a random
 * line for each player, fills in placeholders and can play a sound. The reload command rereads the
 * config and calls initBroadcaster again, and cancelling before scheduling keeps old tasks from
 * piling up next to new ones.
 */
package sdir01.automessageplus;

import java.util.List;
import java.util.Random;
import java.util.Set;

import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.inventivetalent.bossbar.BossBarAPI;

/**
 * Main plugin class; the server creates it and calls onEnable and onCommand.
 */
public class AutoMessagePlus extends JavaPlugin implements Listener {

    private int taskId;

    @Override
    public void onEnable() {
        // The data folder must exist before saveResource writes into it; with replace set to false
        // an existing config.yml is kept, so edits made by the admin survive restarts.
        getDataFolder().mkdirs();
        saveResource("config.yml", false);

        // When global.enabled is false, no task is scheduled and only the warning is printed; the
        // reload command can still schedule tasks later.
        if (getConfig().getBoolean("global.enabled")) {
            initBroadcaster();

            ConfigurationSection section = getConfig().getConfigurationSection("profiles");
            // getKeys(false) counts only the direct children of profiles, so each top-level entry
            // is one profile, e.g. keys a and b give 2.
            int size = section.getKeys(false).size();

            // This is only a console notice; whether boss bars are shown is checked again on every
            // task run.
            if (getServer().getPluginManager().getPlugin("BossBarAPI").isEnabled()) {
                getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "Hooked with "
                        + ChatColor.LIGHT_PURPLE + "BossBarAPI" + ChatColor.GREEN + ".");
            }

            getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "Loaded ["
                    + ChatColor.YELLOW + size + ChatColor.GREEN + "] profile(s).");
        } else {
            getServer().getConsoleSender().sendMessage(ChatColor.RED + "WARNING! Plugin disabled by administrator!");
        }
    }


    public void initBroadcaster() {
        // stop every broadcast task of the previous load, one is scheduled per profile
        getServer().getScheduler().cancelTasks(this);

        ConfigurationSection section = getConfig().getConfigurationSection("profiles");
        Set<String> profiles = section.getKeys(false);
        profiles.forEach(profile -> {
            // These values are read once here and captured by the task, so edits to config.yml
            // take effect only after reload runs this method again.
            int cooldown = ((ConfigurationSection) section.get(profile)).getInt("cooldown");
            int cooldownbossbarapi = ((ConfigurationSection) section.get(profile)).getInt("bossbarapi-time");

            String prefix = ((ConfigurationSection) section.get(profile)).getString("prefix");
            List<String> messages = ((ConfigurationSection) section.get(profile)).getStringList("messages-list");
            String permission = ((ConfigurationSection) section.get(profile)).getString("permission");
            String sound = ((ConfigurationSection) section.get(profile)).getString("sound");
            String type = ((ConfigurationSection) section.get(profile)).getString("type");

            // Delay and repeat period are both cooldown*20 ticks, so cooldown 60 first fires after
            // 1200 ticks (60 s at 20 ticks/s), then every 1200 ticks (60 s).
            // The field keeps only the last profile's task id; all tasks are cancelled together by
            // cancelTasks(this).
            taskId = getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
                @Override
                public void run() {
                    // A fresh Random is made each run and each player gets their own draw, so two
                    // players in the same run can see different lines; an empty messages-list
                    // makes nextInt(0) throw IllegalArgumentException.
                    Random random = new Random();

                    for (Player p : getServer().getOnlinePlayers()) {
                        // The threshold is reread from the live config on every run; with
                        // global.min-players-to-broadcast at 3 and 2 players online, the check
                        // fails for every player and nothing is sent.
                        if (getServer().getOnlinePlayers().size() >= getConfig().getInt("global.min-players-to-broadcast")) {
                            // a permission of "none" sends to every online player
                            if (!permission.equalsIgnoreCase("none")) {
                                // Players lacking the permission node get nothing from this
                                // profile.
                                if (p.hasPermission(permission)) {
                                    // type is matched case-insensitively against bossbarapi or
                                    // message; any other value sends nothing to anyone.
                                    if (type.equalsIgnoreCase("bossbarapi")) {
                                        if (getServer().getPluginManager().getPlugin("BossBarAPI").isEnabled()) {

                                            // Unlike the other profile settings, color and style
                                            // are read from the config on every run.
                                            String bossbarcolor = ((ConfigurationSection) section.get(profile)).getString("bossbarapi-color");
                                            String bossbarstyle = ((ConfigurationSection) section.get(profile)).getString("bossbarapi-type");

                                            // Clearing existing bars first leaves this profile's
                                            // bar as the only one the player sees; its timeout is
                                            // bossbarapi-time in ticks, e.g. 10 gives 200.
                                            BossBarAPI.removeAllBars(p);
                                            // Colour codes written with & are translated before
                                            // placeholders are replaced, so substituted values
                                            // such as display names are not translated;
                                            // Color.valueOf and Style.valueOf need the exact enum
                                            // constant name and throw IllegalArgumentException
                                            // otherwise.
                                            BossBarAPI.addBar(p, new TextComponent(ChatColor.translateAlternateColorCodes('&', (prefix + " " + messages.get(random.nextInt(messages.size()))))
                                                    .replaceAll("<username>", p.getDisplayName())
                                                    .replaceAll("<level>", String.valueOf(p.getLevel()))
                                                    .replaceAll("<world>", p.getWorld().getName())
                                                    .replaceAll("<health>", String.valueOf(p.getHealth()))
                                                    .replaceAll("<online_players>", String.valueOf(getServer().getOnlinePlayers().size())))
                                                    , BossBarAPI.Color.valueOf(bossbarcolor)
                                                    , BossBarAPI.Style.valueOf(bossbarstyle)
                                                    , 1.0f
                                                    , cooldownbossbarapi * 20
                                                    , 2);
                                        }

                                        // The sound plays even when BossBarAPI is not enabled and
                                        // no bar was shown; Sound.valueOf needs an exact constant
                                        // name, and playSound gets volume 10 and pitch 1.
                                        if (!sound.equalsIgnoreCase("none")) {
                                            p.playSound(p.getLocation(), Sound.valueOf(sound), 10, 1);
                                        }
                                    } else if (type.equalsIgnoreCase("message")) {
                                        // The chat variant draws a random line and fills the same
                                        // placeholders as the boss bar, then sends the result
                                        // straight to the player.
                                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', (prefix + " " + messages.get(random.nextInt(messages.size()))))
                                                .replaceAll("<username>", p.getDisplayName())
                                                .replaceAll("<level>", String.valueOf(p.getLevel()))
                                                .replaceAll("<world>", p.getWorld().getName())
                                                .replaceAll("<health>", String.valueOf(p.getHealth()))
                                                .replaceAll("<online_players>", String.valueOf(getServer().getOnlinePlayers().size())));

                                        if (!sound.equalsIgnoreCase("none")) {
                                            p.playSound(p.getLocation(), Sound.valueOf(sound), 10, 1);
                                        }
                                    }
                                }
                            } else {
                                // Same handling as the permission branch above, applied to every
                                // online player without a permission check.
                                if (type.equalsIgnoreCase("bossbarapi")) {
                                    if (getServer().getPluginManager().getPlugin("BossBarAPI").isEnabled()) {

                                        String bossbarcolor = ((ConfigurationSection) section.get(profile)).getString("bossbarapi-color");
                                        String bossbarstyle = ((ConfigurationSection) section.get(profile)).getString("bossbarapi-type");

                                        BossBarAPI.removeAllBars(p);
                                        BossBarAPI.addBar(p, new TextComponent(ChatColor.translateAlternateColorCodes('&', (prefix + " " + messages.get(random.nextInt(messages.size()))))
                                                .replaceAll("<username>", p.getDisplayName())
                                                .replaceAll("<level>", String.valueOf(p.getLevel()))
                                                .replaceAll("<world>", p.getWorld().getName())
                                                .replaceAll("<health>", String.valueOf(p.getHealth()))
                                                .replaceAll("<online_players>", String.valueOf(getServer().getOnlinePlayers().size())))
                                                , BossBarAPI.Color.valueOf(bossbarcolor)
                                                , BossBarAPI.Style.valueOf(bossbarstyle)
                                                , 1.0f
                                                , cooldownbossbarapi * 20
                                                , 2);
                                    }

                                    if (!sound.equalsIgnoreCase("none")) {
                                        p.playSound(p.getLocation(), Sound.valueOf(sound), 10, 1);
                                    }
                                } else if (type.equalsIgnoreCase("message")) {
                                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', (prefix + " " + messages.get(random.nextInt(messages.size()))))
                                            .replaceAll("<username>", p.getDisplayName())
                                            .replaceAll("<level>", String.valueOf(p.getLevel()))
                                            .replaceAll("<world>", p.getWorld().getName())
                                            .replaceAll("<health>", String.valueOf(p.getHealth()))
                                            .replaceAll("<online_players>", String.valueOf(getServer().getOnlinePlayers().size())));

                                    if (!sound.equalsIgnoreCase("none")) {
                                        p.playSound(p.getLocation(), Sound.valueOf(sound), 10, 1);
                                    }
                                }
                            }
                        }
                    }
                }
            }, (cooldown * 20), (cooldown * 20));
        });
    }


    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Both labels reach this method; any other label returns false.
        if (label.equalsIgnoreCase("automessageplus") || label.equalsIgnoreCase("amp")) {
            // Without braces this if governs the whole if-else chain below, so senders who are not
            // op fall through to return false.
            if (sender.isOp())

                if (args.length == 0) {
                    // This branch does not return true, so it also ends at the return false below.
                    sender.sendMessage("" + ChatColor.RED + ChatColor.BOLD + "AutoMessage+ " + ChatColor.GRAY + "by" + ChatColor.AQUA + ChatColor.ITALIC + " Alex Rowan");

                } else if (args[0].equalsIgnoreCase("reload")) {
                    // reloadConfig rereads config.yml from disk first, so initBroadcaster then
                    // cancels the old tasks and schedules new ones from the fresh values.
                    reloadConfig();
                    initBroadcaster();
                    ConfigurationSection section = getConfig().getConfigurationSection("profiles");
                    int size = section.getKeys(false).size();
                    sender.sendMessage(ChatColor.GREEN + "Loaded ["
                            + ChatColor.YELLOW + size + ChatColor.GREEN + "] profile(s).");
                    return true;

                } else if (args[0].equalsIgnoreCase("help")) {
                    sender.sendMessage("" + ChatColor.RED + ChatColor.BOLD + "/amp reload " + ChatColor.GRAY + "- Reload configuration and Tasks.");
                    return true;
                }
        }
        // Reached for unknown subcommands, for senders who are not op, and for the case with no
        // arguments.
        return false;
    }
}
