// Stand-in for FDLib's CameraPos: one camera point of a cutscene and where it looks.
package com.finderfeed.fdlib.systems.cutscenes;

import net.minecraft.world.phys.Vec3;

public record CameraPos(Vec3 pos, Vec3 look) {
}
