// Stand-in for Tinkers' Construct's MaterialRecipeCache: the material variants that have recipes, sorted, built on first ask.
package slimeknights.tconstruct.library.recipe.material;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import slimeknights.tconstruct.library.materials.definition.MaterialVariantId;

public class MaterialRecipeCache {
    private static final List<String> RECIPE_MATERIALS = new ArrayList<>();
    private static List<MaterialVariantId> SORTED_VARIANTS;

    /** A material recipe was loaded; the cache is rebuilt on the next ask. */
    public static void registerRecipe(String material) {
        RECIPE_MATERIALS.add(material);
        SORTED_VARIANTS = null;
    }

    public static List<MaterialVariantId> getAllVariants() {
        if (SORTED_VARIANTS == null) {
            List<MaterialVariantId> variants = new ArrayList<>();
            for (String material : RECIPE_MATERIALS) {
                variants.add(MaterialVariantId.parse(material));
            }
            variants.sort(Comparator.comparing(MaterialVariantId::toString));
            SORTED_VARIANTS = variants;
        }
        return SORTED_VARIANTS;
    }
}
