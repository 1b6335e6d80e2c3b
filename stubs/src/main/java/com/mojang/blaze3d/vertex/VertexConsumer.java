// Stand-in for the renderer's VertexConsumer: where vertices would go (nothing is drawn).
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
