// Stand-in for Forge's PlayerInteractEvent family: a player's right-click with a hand; cancelling stops it.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.Cancelable;

public class PlayerInteractEvent extends PlayerEvent {
    /**
     * Forge exposes this through getHand(); this stub does not.
     */
    private final InteractionHand hand;

    protected PlayerInteractEvent(Player player, InteractionHand hand) {
        super(player);
        this.hand = hand;
    }

    /** A right-click on an entity, at a point on it. */
    @Cancelable
    public static class EntityInteractSpecific extends PlayerInteractEvent {
        /**
         * No getLocalPos() here, unlike Forge.
         */
        private final Vec3 localPos;
        private final Entity target;

        public EntityInteractSpecific(Player player, InteractionHand hand, Entity target, Vec3 localPos) {
            super(player, hand);
            this.localPos = localPos;
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }

    /** A right-click on an entity. */
    @Cancelable
    public static class EntityInteract extends PlayerInteractEvent {
        private final Entity target;

        public EntityInteract(Player player, InteractionHand hand, Entity target) {
            super(player, hand);
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }
}
