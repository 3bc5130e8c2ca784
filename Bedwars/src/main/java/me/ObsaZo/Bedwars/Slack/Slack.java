/*
 * Holds one static webhook client built from the configured URL and posts messages through it
 * unless a listener cancels the send event; load must run before send.
 */
package me.ObsaZo.Bedwars.Slack;

import me.ObsaZo.Bedwars.Config.Config;
import me.ObsaZo.Bedwars.Events.SlackMessageSendEvent;

import org.bukkit.Bukkit;

public class Slack {

	
	private static SlackApi slack;
	
	public static void load() {
		Config.getConfig().check("slack-webhook", "https://hooks.slack.com/services/...");
		slack = new SlackApi(Config.getConfig().getString("slack-webhook"));
	}
	
	public static void send(SlackMessage message) {
		SlackMessageSendEvent e = new SlackMessageSendEvent(message);
		Bukkit.getPluginManager().callEvent(e);
		if(!e.isCancelled()) {
			slack.call(message);
		}
	}
	
}
