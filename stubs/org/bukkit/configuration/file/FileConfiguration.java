// Stand-in for the Bukkit API, which no registry here serves: only the members TownyNotifier calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A YAML config held as nested maps. Paths are dotted, such as "plots.unknown"; a value that the
 * config does not hold is read from its defaults.
 */
public class FileConfiguration {
	
	private Map<String, Object> root = new LinkedHashMap<String, Object>();
	private final FileConfiguration defaults;
	private final FileConfigurationOptions options = new FileConfigurationOptions();
	
	/**
	 * Reads the YAML in reader; nothing is read when reader is null.
	 */
	@SuppressWarnings("unchecked")
	public FileConfiguration(Reader reader, FileConfiguration defaults){
		this.defaults = defaults;
		Object yml = reader == null ? null : new Yaml().load(reader);
		if(yml instanceof Map){
			root = (Map<String, Object>) yml;
		}
	}
	
	public FileConfigurationOptions options(){
		return options;
	}
	
	/**
	 * The value at path, from the config or else its defaults; null if neither holds it.
	 */
	@SuppressWarnings("unchecked")
	public Object get(String path){
		Object o = root;
		for(String key : path.split("\\.")){
			o = o instanceof Map ? ((Map<String, Object>) o).get(key) : null;
		}
		return o == null && defaults != null ? defaults.get(path) : o;
	}
	
	public int getInt(String path){
		Object o = get(path);
		return o instanceof Number ? ((Number) o).intValue() : 0;
	}
	
	public String getString(String path){
		Object o = get(path);
		return o == null ? null : o.toString();
	}
	
	public boolean getBoolean(String path){
		return Boolean.TRUE.equals(get(path));
	}
	
	@SuppressWarnings("unchecked")
	public void set(String path, Object value){
		Map<String, Object> map = root;
		String[] keys = path.split("\\.");
		for(int i = 0; i < keys.length - 1; i++){
			Object o = map.get(keys[i]);
			if(!(o instanceof Map)){
				o = new LinkedHashMap<String, Object>();
				map.put(keys[i], o);
			}
			map = (Map<String, Object>) o;
		}
		map.put(keys[keys.length - 1], value);
	}
	
	/**
	 * Writes the config to file, with the defaults' missing keys copied in first when
	 * options().copyDefaults(true) was set.
	 */
	public void save(File file) throws IOException{
		if(options.copyDefaults && defaults != null){
			copyMissing(defaults.root, root);
		}
		DumperOptions o = new DumperOptions();
		o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), new Yaml(o).dump(root));
	}
	
	@SuppressWarnings("unchecked")
	private static void copyMissing(Map<String, Object> from, Map<String, Object> to){
		for(Map.Entry<String, Object> e : from.entrySet()){
			Object o = to.computeIfAbsent(e.getKey(), k -> e.getValue() instanceof Map ? new LinkedHashMap<String, Object>() : e.getValue());
			if(o instanceof Map && e.getValue() instanceof Map){
				copyMissing((Map<String, Object>) e.getValue(), (Map<String, Object>) o);
			}
		}
	}
	
}
