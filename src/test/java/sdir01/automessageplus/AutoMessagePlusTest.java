/*
 * Loads the plug-in into the stub Server with a temporary data folder. It then drives the plug-in
 * through console lines and by advancing the stub scheduler, and checks the exact lines that the
 * console and each player receive. Tests that need a given config.yml call writeConfig before load
 * or before amp reload. Each Player keeps its chat lines, sounds and boss bars in one got list, in
 * arrival order.
 */
package sdir01.automessageplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.inventivetalent.bossbar.BossBarAPI;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AutoMessagePlusTest {
    private static final String USAGE = "/amp [reload|help]";
    /**
     * Open profile with a one-unit cooldown, no permission, an empty prefix and no sound; callers
     * append the list and the closing brace, so [new] arrives as " new".
     */
    private static final String PLAIN = "{type: message, cooldown: 1, permission: none, prefix: '', sound: none, messages-list: ";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Server server = new Server();
    /**
     * This is the console sender's own list, so clear() drops what loading printed.
     */
    private final List<String> console = server.getConsoleSender().got;

    /**
     * Profile lines need leading spaces to nest under profiles:. The folder must match the
     * plugin.yml name that Server.load uses. Files.write truncates, so a second call replaces the
     * whole file.
     */
    private void writeConfig(String global, String... profiles) throws Exception {
        File data = new File(folder.getRoot(), "AutoMessagePlus");
        data.mkdirs();
        List<String> lines = new ArrayList<>(Arrays.asList("global: {" + global + "}", "profiles:"));
        lines.addAll(Arrays.asList(profiles));
        Files.write(new File(data, "config.yml").toPath(), lines);
    }

    private void load() throws Exception {
        server.load(getClass().getClassLoader(), folder.getRoot());
    }

    @Test
    public void enableWritesDefaultConfigAndSchedulesEachProfile() throws Exception {
        // The BossBarAPI hook line relies on the stub Server registering that plug-in in its
        // constructor.
        load();
        assertTrue(new File(folder.getRoot(), "AutoMessagePlus/config.yml").isFile());
        assertEquals(Arrays.asList("§aHooked with §dBossBarAPI§a.", "§aLoaded [§e2§a] profile(s)."), console);
        Player alex = server.join("alex", "automessageplus.vip");
        server.getScheduler().run(90 * 20);
        assertEquals(4, alex.got.size());
        assertTrue(alex.got.get(0).startsWith("§6[Tips] §7"));
        assertEquals("(sound ENTITY_EXPERIENCE_ORB_PICKUP)", alex.got.get(1));
        assertEquals("(bar PURPLE PROGRESS 200 ticks) §d[VIP] §fThank you for your support, §ealex§f!", alex.got.get(2));
    }

    @Test
    public void disabledByAdministratorKeepsConfigAndBroadcastsNothing() throws Exception {
        writeConfig("enabled: false, min-players-to-broadcast: 0", "  a: " + PLAIN + "[hi]}");
        load();
        Player alex = server.join("alex");
        server.getScheduler().run(100);
        assertEquals(Collections.singletonList("§cWARNING! Plugin disabled by administrator!"), console);
        assertTrue(alex.got.isEmpty());
    }

    @Test
    public void chatBroadcastReachesPermittedPlayersEveryCooldown() throws Exception {
        writeConfig("enabled: true, min-players-to-broadcast: 2",
                "  vip: {type: message, cooldown: 2, permission: amp.vip, prefix: '&7[<world>]',"
                        + " messages-list: ['&a<username> <level> <health> <online_players>'], sound: ENTITY_EXPERIENCE_ORB_PICKUP}",
                "  all: {type: message, cooldown: 3, permission: none, prefix: '&7[<world>]', messages-list: ['&b<username>'], sound: none}");
        load();
        Player alex = server.join("alex", "amp.vip");
        Player bob = server.join("bob");
        // A cooldown unit is 20 ticks, so vip is due at ticks 40, 80, 120 and 160, and all at 60,
        // 120 and 180; nothing has arrived by tick 39.
        server.getScheduler().run(39);
        assertTrue(alex.got.isEmpty());
        server.getScheduler().run(1);
        // At tick 40 the tokens come from the stub Player's fixed level 0, health 20.0 and the two
        // online players.
        assertEquals(Arrays.asList("§7[world] §aalex 0 20.0 2", "(sound ENTITY_EXPERIENCE_ORB_PICKUP)"), alex.got);
        assertTrue(bob.got.isEmpty());
        server.getScheduler().run(39);
        // Tick 60 sent the all profile to both players.
        assertEquals("§7[world] §balex", alex.got.get(2));
        assertEquals(Collections.singletonList("§7[world] §bbob"), bob.got);
        assertEquals(3, alex.got.size());
        server.getScheduler().run(1);
        assertEquals(5, alex.got.size());
        // One player is below min-players-to-broadcast 2, so everything due in ticks 81 to 180
        // adds nothing.
        server.console("quit bob");
        server.getScheduler().run(100);
        assertEquals(5, alex.got.size());
    }

    @Test
    public void bossBarReplacesThePlayersBars() throws Exception {
        writeConfig("enabled: true, min-players-to-broadcast: 1",
                "  bar: {type: bossbarapi, cooldown: 1, permission: amp.vip, prefix: '&e<username>', messages-list: [hi],"
                        + " sound: BLOCK_NOTE_BLOCK_PLING, bossbarapi-time: 5, bossbarapi-color: BLUE, bossbarapi-type: NOTCHED_10}");
        load();
        Player alex = server.join("alex", "amp.vip");
        Player bob = server.join("bob");
        server.getScheduler().run(40);
        // The bar fired at ticks 20 and 40, yet only one bar is kept, so the plug-in clears the
        // player's bars before adding one; time 5 gives 100 ticks. bars is static, but Player keys
        // compare by identity.
        assertEquals(Collections.singletonList("(bar BLUE NOTCHED_10 100 ticks) §ealex hi"), BossBarAPI.bars.get(alex));
        assertEquals(4, alex.got.size());
        assertEquals("(sound BLOCK_NOTE_BLOCK_PLING)", alex.got.get(3));
        assertTrue(bob.got.isEmpty());
    }

    @Test
    public void commandsAnswerCreditsToOperatorsAndHelp() throws Exception {
        load();
        console.clear();
        Player alex = server.join("alex");
        Player bob = server.join("bob");
        server.console("op alex");
        server.console("as alex amp");
        server.console("as alex automessageplus");
        server.console("as bob amp");
        server.console("amp help");
        String credits = "§c§lAutoMessage+ §7by§b§o Alex Rowan";
        // For an operator, the bare command prints the credits and then returns false, so dispatch
        // adds the usage; bob gets only the usage.
        assertEquals(Arrays.asList(credits, USAGE, credits, USAGE), alex.got);
        assertEquals(Collections.singletonList(USAGE), bob.got);
        assertEquals(Collections.singletonList("§c§l/amp reload §7- Reload configuration and Tasks."), console);
    }

    @Test
    public void reloadReschedulesTheEditedProfiles() throws Exception {
        writeConfig("enabled: true, min-players-to-broadcast: 1", "  a: " + PLAIN + "[old]}");
        load();
        Player alex = server.join("alex");
        writeConfig("enabled: true, min-players-to-broadcast: 1", "  b: " + PLAIN + "[new]}", "  c: " + PLAIN + "[new]}");
        console.clear();
        server.console("amp reload");
        // Profile a was also due at tick 20, so the absent old line shows that its task was
        // cancelled.
        server.getScheduler().run(20);
        assertEquals(Collections.singletonList("§aLoaded [§e2§a] profile(s)."), console);
        assertEquals(Arrays.asList(" new", " new"), alex.got);
    }
}
