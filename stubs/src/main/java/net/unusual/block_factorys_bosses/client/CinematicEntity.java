// Stand-in for the bosses mod's CinematicEntity: something the cinematic camera can follow.
package net.unusual.block_factorys_bosses.client;

public interface CinematicEntity {
}
