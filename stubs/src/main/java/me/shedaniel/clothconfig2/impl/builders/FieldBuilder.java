// Stand-in for Cloth Config's field builders.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.class_2561;

public class FieldBuilder<T> {
    private final class_2561 label;
    private final T value;
    private final Integer min;
    private final Integer max;
    private T defaultValue;
    private class_2561 tooltip;
    private Consumer<T> saveConsumer;

    public FieldBuilder(class_2561 label, T value, Integer min, Integer max) {
        this.label = label;
        this.value = value;
        this.min = min;
        this.max = max;
    }

    public FieldBuilder<T> setDefaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public FieldBuilder<T> setTooltip(class_2561 tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    public FieldBuilder<T> setSaveConsumer(Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return this;
    }

    public AbstractConfigListEntry<T> build() {
        return new AbstractConfigListEntry<>(label, tooltip, value, defaultValue, min, max, saveConsumer);
    }
}
