// Stand-in for Ice and Fire's DragonAnimationsLibrary: one pose model per dragon kind and pose.
package com.github.alexthe666.iceandfire.client.model.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import com.github.alexthe666.citadel.client.model.TabulaModel;

public class DragonAnimationsLibrary {
    private static final Map<String, TabulaModel> MODELS = new HashMap<>();

    public static TabulaModel getModel(EnumDragonPoses pose, EnumDragonModelTypes type) {
        return MODELS.computeIfAbsent(type + "/" + pose, key -> {
            try {
                return new TabulaModel(TabulaModelHandlerHelper.loadTabulaModel(key));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
