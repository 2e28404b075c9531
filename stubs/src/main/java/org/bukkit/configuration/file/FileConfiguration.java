// Stand-in for the Bukkit API: YAML settings, read by dotted paths such as broadcast.info.line.1.
package org.bukkit.configuration.file;

import java.util.HashMap;
import java.util.Map;

public class FileConfiguration {

	private final Map<String, Object> values = new HashMap<>();

	/**
	 * Each YAML document read (null for none) overrides the ones before it, key by key.
	 */
	public FileConfiguration (Object... documents) {
		for (Object document : documents) {
			put("", document);
		}
	}

	private void put (String path, Object value) {
		if (value instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				put(path + entry.getKey() + ".", entry.getValue());
			}
		} else if (!path.isEmpty()) {
			values.put(path.substring(0, path.length() - 1), value);
		}
	}

	public String getString (String path) {
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}

	public int getInt (String path) {
		Object value = values.get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

}
