/* Stand-in for the Bukkit API's Villager (Minecraft 1.12 era): a living entity with a profession
 * (team join points and shop keepers). */
package org.bukkit.entity;

public class Villager extends LivingEntity {
	public enum Profession {
		FARMER, LIBRARIAN, PRIEST, BLACKSMITH, BUTCHER, NITWIT
	}

	private Profession profession = Profession.FARMER;

	public Villager() {
		super(EntityType.VILLAGER);
	}

	public Profession getProfession() {
		return profession;
	}

	public void setProfession(Profession profession) {
		this.profession = profession;
	}
}
