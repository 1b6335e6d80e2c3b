// Stand-in for Tinkers' Construct's MaterialVariantId: a material (and variant) id such as "tconstruct:iron".
package slimeknights.tconstruct.library.materials.definition;

public class MaterialVariantId {
    private final String id;

    protected MaterialVariantId(String id) {
        this.id = id;
    }

    /** The id, or IllegalArgumentException for one that is not "namespace:path". */
    public static MaterialVariantId parse(String text) {
        if (!text.matches("[a-z0-9_.-]+:[a-z0-9_./-]+(#[a-z0-9_/.-]+)?")) {
            throw new IllegalArgumentException("Invalid material variant " + text);
        }
        return new MaterialVariantId(text);
    }

    @Override
    public String toString() {
        return id;
    }
}
