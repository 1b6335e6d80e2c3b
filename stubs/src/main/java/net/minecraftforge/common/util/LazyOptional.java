// Stand-in for Forge's LazyOptional: a capability value that may be absent.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public final class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private final Supplier<T> supplier;

    private LazyOptional(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    public boolean isPresent() {
        // The supplier is called again on every check and read, while Forge's LazyOptional
        // resolves it once and keeps that value.
        return supplier != null && supplier.get() != null;
    }

    public void ifPresent(NonNullConsumer<? super T> consumer) {
        if (isPresent()) {
            consumer.accept(supplier.get());
        }
    }

    public <U> Optional<U> map(Function<? super T, ? extends U> mapper) {
        return isPresent() ? Optional.ofNullable(mapper.apply(supplier.get())) : Optional.empty();
    }

    public T orElse(T other) {
        return isPresent() ? supplier.get() : other;
    }

    public <X extends Throwable> T orElseThrow(Supplier<? extends X> exception) throws X {
        if (isPresent()) {
            return supplier.get();
        }
        throw exception.get();
    }
}
