// Stand-in for Cloth Config's entry builder: toggles, integer sliders and string lists.
package me.shedaniel.clothconfig2.api;

import java.util.List;
import me.shedaniel.clothconfig2.impl.builders.FieldBuilder;
import net.minecraft.class_2561;

public class ConfigEntryBuilder {
    public FieldBuilder<Boolean> startBooleanToggle(class_2561 label, boolean value) {
        return new FieldBuilder<>(label, value, null, null);
    }

    public FieldBuilder<Integer> startIntSlider(class_2561 label, int value, int min, int max) {
        return new FieldBuilder<>(label, value, min, max);
    }

    public FieldBuilder<List<String>> startStrList(class_2561 label, List<String> value) {
        return new FieldBuilder<>(label, List.copyOf(value), null, null);
    }
}
