/*
 * Handles "/bedwars reload" on a background task. The task reloads configs, saves statistics for
 * every online player, refreshes every top-10 list and reloads translations. The command returns
 * at once after "reloadstart"; the task sends "reloaded" when it finishes.
 */
package me.QuaroLio.Bedwars.Commands;

import me.ObsaZo.Bedwars.Commands.SubCommand;
import me.ObsaZo.Bedwars.Config.Config;
import me.ObsaZo.Bedwars.Language.Messages;
import me.ObsaZo.Bedwars.ObsaZo;
import me.ObsaZo.Bedwars.Statistics.Statistics;
import me.ObsaZo.Bedwars.Top10.Top10;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ReloadCMD implements SubCommand {

    @Override
    public boolean onCommand(CommandSender sender, String[] args) {
        if (args.length != 0) {
            return false;
        }
        Messages.info(sender, "reloadstart");
        // Runs asynchronously, so the server thread is not held up. The sender is captured by the
        // anonymous Runnable to receive the final message.
        Bukkit.getScheduler().runTaskAsynchronously(ObsaZo.getPlugin(), new Runnable() {
            @Override
            public void run() {
                // Update the config files
                Config.reloadConfigs();
                // Save playerdata
                for (Player p : Bukkit.getOnlinePlayers()) {
                    // Statistics are saved after the configs reload, so the save sees the reloaded
                    // settings.
                    Statistics.save(p);
                }
                // reload top10
                for (Top10 t : Top10.top10s) {
                    t.update();
                }
                // reload language
                Messages.reloadTranslations();
                Messages.success(sender, "reloaded");
            }
        });
        return true;
    }

    @Override
    public String permission() {
        return ObsaZo.getPermissionPrefix() + ".reload";
    }

    @Override
    public boolean console() {
        // Console is allowed, which is why this command never casts the sender to Player.
        return true;
    }
}
