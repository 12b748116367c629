// Stand-in for Cloth Config's settings screen: categories of entries; save or close return to the parent.
package me.shedaniel.clothconfig2.gui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

public class ClothConfigScreen extends class_437 {
    public final class_437 parent;
    public final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(class_2561 title, class_437 parent, Collection<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = new ArrayList<>(categories);
        this.savingRunnable = savingRunnable;
    }

    /** The entry whose label has this translation key's text. */
    public AbstractConfigListEntry<?> entry(String labelKey) {
        String label = class_2561.method_43471(labelKey).getString();
        for (ConfigCategory category : categories) {
            for (AbstractConfigListEntry<?> entry : category.entries) {
                if (entry.label.getString().equals(label)) return entry;
            }
        }
        throw new IllegalArgumentException("No entry " + labelKey);
    }

    public void save() {
        categories.forEach(category -> category.entries.forEach(AbstractConfigListEntry::save));
        savingRunnable.run();
        close();
    }

    public void close() {
        class_310.method_1551().method_1507(parent);
    }
}
