// Stand-in for DataFixerUpper's DataResult: a decoded or encoded value, or the error saying why there is none (an error
// may still carry a partial value).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

public final class DataResult<R> {
    private final R value; // on an error, the partial value or null
    private final String error;

    private DataResult(R value, String error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(String message) {
        return new DataResult<>(null, message);
    }

    public static <R> DataResult<R> error(String message, R partial) {
        return new DataResult<>(partial, message);
    }

    public Optional<R> result() {
        return error == null ? Optional.ofNullable(value) : Optional.empty();
    }

    /** The value; on an error the error is handed to onError first and the partial value, if any, is kept. */
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (error != null) {
            onError.accept(error);
        }
        return Optional.ofNullable(value);
    }

    public Optional<String> errorMessage() {
        return Optional.ofNullable(error);
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        return error == null ? success(function.apply(value)) : error(error, value == null ? null : function.apply(value));
    }

    /** The function's result; after an error it runs on the partial value, and the errors are joined. */
    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
        if (error == null || value == null) {
            return error == null ? function.apply(value) : error(error);
        }
        DataResult<T> next = function.apply(value);
        return error(next.error == null ? error : error + "; " + next.error, next.value);
    }

    @Override
    public String toString() {
        return error == null ? "DataResult.success[" + value + "]" : "DataResult.error[" + error + "]";
    }
}
