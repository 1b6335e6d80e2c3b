// Stand-in for the game's JigsawPlacement: from a start piece, joins pieces from the template pools its jigsaws
// name (template_pool JSON in the data packs), breadth first up to the depth, each new piece's jigsaw (whose name
// is the source jigsaw's target) set right in front of the source jigsaw; pieces may not overlap (the start piece
// included, though it is not among the pieces returned). No rotation.
package net.minecraft.world.level.levelgen.structure.pools;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.JigsawBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureManager;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import standin.DataPacks;

public class JigsawPlacement {
    @FunctionalInterface
    public interface PieceFactory {
        PoolElementStructurePiece create(StructureManager structures, StructurePoolElement element, BlockPos pos, int groundLevelDelta,
                                            Rotation rotation, BoundingBox box);
    }

    private record Weighted(int weight, ResourceLocation location) {
    }

    /**
     * In this stub the registries, generator and level are ignored, and no fallback pool is tried
     * when nothing fits; the game's placement falls back to the pool's fallback pool.
     */
    public static void m_210290_(RegistryAccess registries, PoolElementStructurePiece start, int maxDepth, PieceFactory factory,
                                 ChunkGenerator generator, StructureManager structures, List<? super PoolElementStructurePiece> pieces,
                                 Random random, LevelHeightAccessor level) {
        List<PoolElementStructurePiece> placed = new ArrayList<>();
        Map<PoolElementStructurePiece, BlockPos> joinedAt = new HashMap<>();
        Deque<PoolElementStructurePiece> queue = new ArrayDeque<>();
        Map<PoolElementStructurePiece, Integer> depth = new HashMap<>();
        placed.add(start);
        queue.add(start);
        depth.put(start, 0);
        while (!queue.isEmpty()) {
            PoolElementStructurePiece piece = queue.poll();
            if (depth.get(piece) >= maxDepth) {
                continue;
            }
            StructureTemplate template = piece.getElement().template(structures);
            for (StructureTemplate.BlockInfo jigsaw : jigsaws(template)) {
                if (jigsaw.pos().equals(joinedAt.get(piece))) {
                    continue;
                }
                BlockPos source = piece.getPosition().m_142082_(jigsaw.pos().getX(), jigsaw.pos().getY(), jigsaw.pos().getZ());
                Direction front = jigsaw.state().getValue(JigsawBlock.f_54222_).front();
                BlockPos target = source.m_142082_(front.m_122429_(), front.m_122430_(), front.m_122431_());
                String targetName = jigsaw.nbt().m_128461_("target");
                for (Weighted choice : shuffled(pool(new ResourceLocation(jigsaw.nbt().m_128461_("pool"))), random)) {
                    SinglePoolElement element = new SinglePoolElement(choice.location());
                    StructureTemplate next = element.template(structures);
                    // Here the first jigsaw whose name equals the source's target is taken, with
                    // no check that it faces back toward the source or that the joint types match;
                    // the game's attach test checks both and tries the matching jigsaws in random
                    // order.
                    StructureTemplate.BlockInfo joint = next == null ? null : jigsaws(next).stream()
                            .filter(j -> j.nbt().m_128461_("name").equals(targetName)).findFirst().orElse(null);
                    if (joint == null) {
                        continue;
                    }
                    BlockPos pos = target.m_142082_(-joint.pos().getX(), -joint.pos().getY(), -joint.pos().getZ());
                    BoundingBox box = new BoundingBox(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + next.getSize().getX() - 1,
                            pos.getY() + next.getSize().getY() - 1, pos.getZ() + next.getSize().getZ() - 1);
                    if (placed.stream().anyMatch(p -> p.getBoundingBox().intersects(box))) {
                        continue;
                    }
                    PoolElementStructurePiece added = factory.create(structures, element, pos, 0, Rotation.NONE, box);
                    placed.add(added);
                    pieces.add(added);
                    joinedAt.put(added, joint.pos());
                    depth.put(added, depth.get(piece) + 1);
                    queue.add(added);
                    break;
                }
            }
        }
    }

    private static List<StructureTemplate.BlockInfo> jigsaws(StructureTemplate template) {
        return template == null ? List.of() : template.blocks().stream()
                .filter(b -> b.nbt() != null && b.nbt().m_128441_("pool") && b.state().hasProperty(JigsawBlock.f_54222_)).toList();
    }

    /** The pool's elements (weight, structure id), or none for an unknown pool. */
    private static List<Weighted> pool(ResourceLocation id) {
        List<Weighted> elements = new ArrayList<>();
        DataPacks.resources().getResource(new ResourceLocation(id.m_135827_(), "worldgen/template_pool/" + id.m_135815_() + ".json")).ifPresent(path -> {
            try {
                JsonObject json = JsonParser.parseString(Files.readString(path)).getAsJsonObject();
                for (JsonElement e : json.getAsJsonArray("elements")) {
                    JsonObject entry = e.getAsJsonObject();
                    elements.add(new Weighted(entry.get("weight").getAsInt(),
                            new ResourceLocation(entry.getAsJsonObject("element").get("location").getAsString())));
                }
            } catch (IOException | RuntimeException ignored) {
                elements.clear();
            }
        });
        return elements;
    }

    /** The elements in a random order, each drawn with a chance by its weight. */
    private static List<Weighted> shuffled(List<Weighted> elements, Random random) {
        List<Weighted> left = new ArrayList<>(elements);
        List<Weighted> order = new ArrayList<>();
        while (!left.isEmpty()) {
            int total = left.stream().mapToInt(Weighted::weight).sum();
            int pick = total <= 0 ? 0 : random.nextInt(total);
            int i = 0;
            while (i < left.size() - 1 && (pick -= left.get(i).weight()) >= 0) {
                i++;
            }
            order.add(left.remove(i));
        }
        return order;
    }
}
