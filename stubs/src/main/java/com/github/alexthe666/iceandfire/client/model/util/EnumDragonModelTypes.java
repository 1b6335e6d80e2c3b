// Stand-in for Ice and Fire's EnumDragonModelTypes: the dragon kinds whose pose models exist.
package com.github.alexthe666.iceandfire.client.model.util;

public enum EnumDragonModelTypes {
    FIRE_DRAGON_MODEL
}
