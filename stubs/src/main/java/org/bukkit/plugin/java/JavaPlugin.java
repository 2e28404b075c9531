// Stand-in for the Bukkit API: a plug-in read from its jar (plugin.yml, config.yml), with its data
// folder at plugins/<name>.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {

	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final File configFile;
	private FileConfiguration config;

	/**
	 * Reads plugin.yml and the config before the plug-in's own fields are set, so those may read it.
	 */
	public JavaPlugin () {
		Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		Map<?, ?> declared = (Map<?, ?>) description.get("commands");
		if (declared != null) {
			for (Object name : declared.keySet()) {
				commands.put(name.toString(), new PluginCommand());
			}
		}
		configFile = new File(new File("plugins", description.get("name").toString()), "config.yml");
		reloadConfig();
	}

	public void onEnable () {
	}

	public void onDisable () {
	}

	public Server getServer () {
		return Bukkit.getServer();
	}

	public PluginCommand getCommand (String name) {
		return commands.get(name);
	}

	public FileConfiguration getConfig () {
		return config;
	}

	/**
	 * Reads config.yml from the data folder, over the jar's config.yml as defaults.
	 */
	public void reloadConfig () {
		try (InputStream defaults = getClass().getResourceAsStream("/config.yml");
				InputStream file = configFile.exists() ? Files.newInputStream(configFile.toPath()) : null) {
			config = new FileConfiguration(new Yaml().load(defaults), file == null ? null : new Yaml().load(file));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Writes the jar's config.yml to the data folder when there is none.
	 */
	public void saveDefaultConfig () {
		if (!configFile.exists()) {
			try (InputStream defaults = getClass().getResourceAsStream("/config.yml")) {
				configFile.getParentFile().mkdirs();
				Files.copy(defaults, configFile.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

}
