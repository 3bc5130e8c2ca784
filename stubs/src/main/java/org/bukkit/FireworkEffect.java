/* Stand-in for the Bukkit API's FireworkEffect (Minecraft 1.12 era): type, colours, flicker and
 * trail, made through its Builder. */
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FireworkEffect {
	public enum Type {
		BALL, BALL_LARGE, STAR, BURST, CREEPER
	}

	private final boolean flicker, trail;
	private final List<Color> colors, fadeColors;
	private final Type type;

	FireworkEffect(boolean flicker, boolean trail, List<Color> colors, List<Color> fadeColors, Type type) {
		this.flicker = flicker;
		this.trail = trail;
		this.colors = colors;
		this.fadeColors = fadeColors;
		this.type = type;
	}

	public static Builder builder() {
		return new Builder();
	}

	public Type getType() {
		return type;
	}

	@Override
	public String toString() {
		return "FireworkEffect:" + type + colors + fadeColors + flicker + trail;
	}

	public static final class Builder {
		private boolean flicker, trail;
		private final List<Color> colors = new ArrayList<>();
		private Type type = Type.BALL;

		Builder() {
		}

		public Builder with(Type type) {
			this.type = type; // the last type given wins, as on a server
			return this;
		}

		public Builder flicker(boolean flicker) {
			this.flicker = flicker;
			return this;
		}

		public Builder trail(boolean trail) {
			this.trail = trail;
			return this;
		}

		public Builder withColor(Color... colors) {
			this.colors.addAll(Arrays.asList(colors));
			return this;
		}

		public FireworkEffect build() {
			if (colors.isEmpty())
				throw new IllegalStateException("Must have at least one color");
			// Fade colours always stay empty because this Builder has no withFade, and only
			// getType reads the result back, unlike Bukkit's FireworkEffect.
			return new FireworkEffect(flicker, trail, new ArrayList<>(colors), new ArrayList<>(), type);
		}
	}
}
