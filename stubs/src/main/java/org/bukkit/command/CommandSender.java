// Stand-in for Bukkit's CommandSender: the console, or a player; prints and keeps what it gets.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class CommandSender {
    public final List<String> got = new ArrayList<>();
    public boolean op;
    protected String tag = "";

    public void sendMessage(String message) {
        got.add(message);
        System.out.println(tag + message);
    }

    public boolean isOp() {
        return op;
    }
}
