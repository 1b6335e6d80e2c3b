// Stand-in for DataFixerUpper's App: a value of kind F holding an A (here always a record codec builder).
package com.mojang.datafixers.kinds;

public interface App<F, A> {
}
