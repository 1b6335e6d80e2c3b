/*
 * Defines the mod's sound events. A radiation event picks at random from three vanilla
 * basalt-delta clicks and has its own subtitle. The other events each play a same-named mod sound.
 * Machine sounds fade out over 16 blocks; warning, nuke, charge and teleport sounds carry 32
 * blocks.
 */
package dev.ftb.mods.ftbic.datagen;

import dev.ftb.mods.ftbic.FTBIC;

import java.util.List;

import net.minecraft.data.PackOutput;
import net.neoforged.neoforge.common.data.SoundDefinition;
import net.neoforged.neoforge.common.data.SoundDefinitionsProvider;

public class FTBICSoundProvider extends SoundDefinitionsProvider {
	public FTBICSoundProvider(PackOutput generator) {
		super(generator, "ftbic");
	}

	@Override
	public void registerSounds() {
		add(FTBIC.id("radiation"), definition()
			.subtitle("subtitles.ftbic.radiation")
			.with(
				sound("minecraft:ambient/nether/basalt_deltas/click2"),
				sound("minecraft:ambient/nether/basalt_deltas/click5"),
				sound("minecraft:ambient/nether/basalt_deltas/click7")
			)
		);

		for (String name : List.of("macerator", "compressor", "centrifuge", "ore_washer", "generator")) {
			register(name, 16);
		}

		for (String name : List.of("reactor_warning", "reactor_critical", "nuke_arm", "nuke_tick", "charge_complete", "teleport", "nuclear_explosion")) {
			register(name, 32);
		}
	}

	/**
	 * The subtitle key and the sound file both reuse the event name, so adding a name needs both a
	 * matching sound file and a matching translation.
	 */
	private void register(String name, int attenuation) {
		add(FTBIC.id(name), definition()
			.subtitle("subtitles.ftbic." + name)
			.with(sound(FTBIC.id(name)).attenuationDistance(attenuation))
		);
	}
}
