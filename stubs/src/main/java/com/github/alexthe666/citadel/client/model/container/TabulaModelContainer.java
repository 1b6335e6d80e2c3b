// Stand-in for Citadel's TabulaModelContainer: a loaded Tabula model file, by its path, and its cube names.
package com.github.alexthe666.citadel.client.model.container;

import java.util.List;

public record TabulaModelContainer(String path, List<String> cubeNames) {
}
