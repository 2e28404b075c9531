// Stand-in for the Bukkit API: a plug-in, as the server's services know it.
package org.bukkit.plugin;

public interface Plugin {
}
