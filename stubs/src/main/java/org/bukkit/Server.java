// Stand-in for the Bukkit API: the server, as far as a plug-in asks it for its plugin manager.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public class Server {

	private final PluginManager pluginManager = new PluginManager();

	public PluginManager getPluginManager () {
		return pluginManager;
	}

}
