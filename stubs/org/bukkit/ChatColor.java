// Stand-in for the Bukkit API, which no registry here serves: only the members TownyNotifier calls.
package org.bukkit;

public final class ChatColor {
	
	/**
	 * Replaces altColorChar with the section sign wherever it stands before a colour or format code.
	 */
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate){
		char[] b = textToTranslate.toCharArray();
		for(int i = 0; i < b.length - 1; i++){
			if(b[i] == altColorChar && "0123456789AaBbCcDdEeFfKkLlMmNnOoRr".indexOf(b[i + 1]) > -1){
				b[i] = '\u00A7';
			}
		}
		return new String(b);
	}
	
}
