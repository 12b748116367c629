// Stand-in for Cloth Config's entry: label, tooltip, value and default; a slider clamps to its range.
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;
import net.minecraft.class_2561;

public class AbstractConfigListEntry<T> {
    public final class_2561 label;
    public final class_2561 tooltip;
    private T value;
    private final T defaultValue;
    private final Integer min;
    private final Integer max;
    private final Consumer<T> saveConsumer;

    public AbstractConfigListEntry(class_2561 label, class_2561 tooltip, T value, T defaultValue, Integer min, Integer max, Consumer<T> saveConsumer) {
        this.label = label;
        this.tooltip = tooltip;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
        this.saveConsumer = saveConsumer;
        setValue(value);
    }

    public T getValue() {
        return value;
    }

    @SuppressWarnings("unchecked")
    public void setValue(T value) {
        this.value = min != null ? (T) (Integer) Math.max(min, Math.min(max, (Integer) value)) : value;
    }

    public void resetToDefault() {
        setValue(defaultValue);
    }

    public void save() {
        if (saveConsumer != null) saveConsumer.accept(value);
    }
}
