// Stand-in for DataFixerUpper's Applicative: what a record codec's products are applied in.
package com.mojang.datafixers.kinds;

public interface Applicative<F, Mu> {
}
