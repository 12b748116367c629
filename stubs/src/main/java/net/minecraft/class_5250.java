// Stand-in for the game's mutable text: a translation key (or literal), its arguments and colour.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5250 implements class_2561 {
    /** The loaded language: translation key to its text, filled at the client's start. */
    public static final Map<String, String> LANGUAGE = new HashMap<>();

    private final String key;
    private final boolean literal;
    private final Object[] args;
    public class_124 formatting;

    class_5250(String key, boolean literal, Object... args) {
        this.key = key;
        this.literal = literal;
        this.args = args;
    }

    public class_5250 method_27692(class_124 formatting) {
        this.formatting = formatting;
        return this;
    }

    @Override
    public String getString() {
        if (literal) return key;
        String template = LANGUAGE.get(key);
        return template == null ? key : String.format(template, args);
    }

    @Override
    public String toString() {
        return getString();
    }
}
