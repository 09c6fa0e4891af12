// Stand-in for DataFixerUpper's RecordCodecBuilder: a record codec built from named fields.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    private void write(O value, Map<String, Object> out) {
        out.put(field.name(), field.codec().encode(getter.apply(value)));
    }

    private F read(Map<?, ?> data) {
        // A missing key passes null to the field's codec here, while DataFixerUpper's record
        // codecs fail decoding with a missing-key error.
        return field.codec().decode(data.get(field.name()));
    }

    public static final class Instance<O> {
        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> first, RecordCodecBuilder<O, F2> second) {
            return new P2<>(first, second);
        }
    }

    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> first, RecordCodecBuilder<O, F2> second) {
        public Codec<O> apply(Instance<O> instance, BiFunction<F1, F2, O> factory) {
            return Codec.of(value -> {
                Map<String, Object> out = new LinkedHashMap<>();
                first.write(value, out);
                second.write(value, out);
                return out;
            }, data -> factory.apply(first.read((Map<?, ?>) data), second.read((Map<?, ?>) data)));
        }
    }
}
