// Stand-in for the game's chat text: translatable and literal messages.
package net.minecraft;

public interface class_2561 {
    static class_5250 method_43471(String key) {
        return new class_5250(key, false);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(key, false, args);
    }

    static class_5250 method_43470(String text) {
        return new class_5250(text, true);
    }

    /** The text as shown: translated through the loaded language files, arguments filled in. */
    String getString();
}
