// Stand-in for GuideME's Guide: a guide's id and settings; building one registers it with Guides.
package guideme;

import java.util.ArrayList;
import java.util.List;

import guideme.indices.ItemIndex;
import net.minecraft.resources.ResourceLocation;

public class Guide {
    public final ResourceLocation id;
    public final String defaultNamespace;
    public final String folder;
    public final ResourceLocation startPage;
    public final List<ItemIndex> indices;
    public final GuideItemSettings itemSettings;

    private Guide(Builder builder) {
        this.id = builder.id;
        this.defaultNamespace = builder.defaultNamespace;
        this.folder = builder.folder;
        this.startPage = builder.startPage;
        this.indices = List.copyOf(builder.indices);
        this.itemSettings = builder.itemSettings;
    }

    public static Builder builder(ResourceLocation id) {
        return new Builder(id);
    }

    public static class Builder {
        private final ResourceLocation id;
        private String defaultNamespace;
        private String folder;
        private ResourceLocation startPage;
        private final List<ItemIndex> indices = new ArrayList<>();
        private GuideItemSettings itemSettings;

        private Builder(ResourceLocation id) {
            this.id = id;
            this.defaultNamespace = id.m_135827_();
        }

        public Builder defaultNamespace(String namespace) {
            this.defaultNamespace = namespace;
            return this;
        }

        public Builder folder(String folder) {
            this.folder = folder;
            return this;
        }

        public Builder startPage(ResourceLocation page) {
            this.startPage = page;
            return this;
        }

        public Builder index(ItemIndex index) {
            indices.add(index);
            return this;
        }

        public Builder itemSettings(GuideItemSettings settings) {
            this.itemSettings = settings;
            return this;
        }

        public Guide build() {
            Guide guide = new Guide(this);
            Guides.GUIDES.put(guide.id, guide);
            return guide;
        }
    }
}
