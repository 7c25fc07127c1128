// Stand-in for a Bukkit server: loads plug-ins, runs their tasks at 20 ticks a second and reads console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.inventivetalent.bossbar.BossBarAPI;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();

    public Server() {
        console.op = true;
        pluginManager.plugins.put("BossBarAPI", new BossBarAPI());
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        File folder = new File("plugins");
        folder.mkdirs();
        for (File jar : folder.listFiles((dir, name) -> name.endsWith(".jar"))) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()), folder);
        }
        ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
        thread.scheduleAtFixedRate(() -> server.scheduler.run(1), 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String command = line.trim();
            thread.submit(() -> server.console(command)).get();
        }
        thread.shutdownNow();
    }

    public JavaPlugin load(ClassLoader loader, File folder) throws Exception {
        ConfigurationSection description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new ConfigurationSection(new Yaml().load(in));
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getDeclaredConstructor().newInstance();
        plugin.server = this;
        plugin.dataFolder = new File(folder, description.getString("name"));
        plugin.description = description;
        pluginManager.plugins.put(description.getString("name"), plugin);
        plugins.add(plugin);
        plugin.enabled = true;
        plugin.onEnable();
        return plugin;
    }

    /**
     * Unlike a Bukkit console, join, quit and as lines here add a player, drop one or speak for
     * one.
     */
    public void console(String line) {
        String[] words = line.split(" +");
        try {
            switch (words[0]) {
                case "join":
                    join(words[1], Arrays.copyOfRange(words, 2, words.length));
                    break;
                case "op":
                    players.get(words[1]).op = true;
                    break;
                case "quit":
                    players.remove(words[1]);
                    break;
                case "as":
                    dispatch(players.get(words[1]), line.split(" +", 3)[2]);
                    break;
                default:
                    dispatch(console, line);
            }
        } catch (RuntimeException e) {
            System.out.println("Could not run '" + line + "': " + e);
        }
    }

    public Player join(String name, String... permissions) {
        Player player = new Player(name, permissions);
        players.put(name, player);
        System.out.println(name + " joined the game.");
        return player;
    }

    public void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" +");
        for (JavaPlugin plugin : plugins) {
            ConfigurationSection commands = plugin.description.getConfigurationSection("commands");
            for (String name : commands.getKeys(false)) {
                // Unlike Bukkit, the command's plugin.yml permission is never checked before
                // onCommand runs.
                if (name.equalsIgnoreCase(words[0]) || commands.getStringList(name + ".aliases").contains(words[0].toLowerCase())) {
                    if (!plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length))) {
                        // The usage is sent verbatim, without Bukkit's replacement of <command> by
                        // the typed label.
                        sender.sendMessage(commands.getString(name + ".usage"));
                    }
                    return;
                }
            }
        }
        sender.sendMessage("Unknown command.");
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }
}
