package dev.ftb.mods.ftbexoduscompanion.mixin;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * {@code CompoundTag.write(DataOutput)} iterates the tag map directly, so a concurrent
 * modification while writing throws {@code ConcurrentModificationException}.
 *
 * <p>This mixin copies the key set (retrying a few times if the copy itself hits a concurrent
 * modification) and writes the entries from that copy, fully replacing the vanilla method.
 */
@Mixin(CompoundTag.class)
public class CompoundTagSafeWriteMixin {

	@Inject(method = "write(Ljava/io/DataOutput;)V", at = @At("HEAD"), cancellable = true)
	private void ftbexodus$snapshotIterate(DataOutput output, CallbackInfo ci) throws IOException {
		CompoundTag self = (CompoundTag) (Object) this;

		// A null keyCopy means no snapshot has succeeded yet.
		List<String> keyCopy = null;
		// Retry a few times in case the modifying thread is mid-operation
		for (int attempt = 0; attempt < 5 && keyCopy == null; attempt++) {
			try {
				keyCopy = new ArrayList<>(self.m_128431_());
			} catch (ConcurrentModificationException ignored) {
				// Retry
			}
		}
		if (keyCopy == null) {
			// Final fallback — single attempt with no retry
			keyCopy = new ArrayList<>(self.m_128431_());
		}

		for (String key : keyCopy) {
			// A key removed after the snapshot gives null and is skipped rather than written.
			Tag tag = self.m_128423_(key);
			if (tag == null) continue;

			// Same layout as the original method: type byte, then key and payload only for non-end
			// tags, then a closing 0 byte. Leaving out the terminator would corrupt everything
			// read after this tag.
			output.writeByte(tag.m_7060_());
			if (tag.m_7060_() != 0) {
				output.writeUTF(key);
				tag.m_6434_(output);
			}
		}
		output.writeByte(0);
		// Cancelled so the original write does not also run and output the tag twice.
		ci.cancel();
	}
}
