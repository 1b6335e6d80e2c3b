// Stand-in for Ice and Fire's TabulaModelHandlerHelper: "loads" a Tabula model by path (no model files are read:
// the container has the path and no cubes).
package com.github.alexthe666.iceandfire.client.model.util;

import java.io.IOException;
import java.util.List;

import com.github.alexthe666.citadel.client.model.container.TabulaModelContainer;

public class TabulaModelHandlerHelper {
    public static TabulaModelContainer loadTabulaModel(String path) throws IOException {
        return new TabulaModelContainer(path, List.of());
    }
}
