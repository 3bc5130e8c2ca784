/*
 * Collects several keyed messages of one MessageType and sends them as a block. The first line
 * goes through Messages.send with the normal prefix, and later lines use the style's multiline
 * formats. add returns this for chaining, and send needs at least one added line.
 */
package me.ObsaZo.Bedwars.Language;

import java.util.ArrayList;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Multiline {

	private ArrayList<UnformatedMessage> msgs = new ArrayList<>();
	private MessageType t;
	
	public Multiline(MessageType t) {
		this.t = t;
	}
	
	public Multiline add(String key, Object... values) {
		msgs.add(new UnformatedMessage(key, values));
		return this;
	}
	
	/**
	 * Middle lines use multilineFormat and the final line uses lastmultilineFormat. A line keyed
	 * 'empty' in any case uses emptymultilineFormat but is still looked up as a normal key.
	 */
	public void send(CommandSender p) {
		Messages.send(t, p, msgs.get(0).getKey(), msgs.get(0).getValues());
		MessageStyle s = Messages.getStyle();
		for(int i=1; i<msgs.size(); i++) {
			String prefix = Messages.formatPrefix(t, 
				msgs.get(i).getKey().equalsIgnoreCase("empty") ? s.emptymultilineFormat :
					((i+1 == msgs.size()) ? s.lastmultilineFormat : s.multilineFormat));
			String message = Messages.msg(p, msgs.get(i).getKey(), msgs.get(i).getValues());
			message = prefix.replace("%m", message);
			if(p instanceof Player) {
				BaseComponent[] fm = Messages.processFancy(message);
				((Player) p).spigot().sendMessage(fm);
			}
			else {
				p.sendMessage(Messages.removeFancy(message));
			}
		}
	}
	
	/**
	 * Stores a key with its raw values so lookup and formatting happen per recipient at send time.
	 */
	private class UnformatedMessage {
		
		private final String key;
		private final Object[] values;
		
		public UnformatedMessage(String key, Object... values) {
			this.key = key;
			this.values = values;
		}

		public String getKey() {
			return key;
		}

		public Object[] getValues() {
			return values;
		}
	}
}
