// Stand-in for the client's player: the chat lines it has been shown.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_746 extends class_1297 {
    public static final class_1299<class_746> TYPE = new class_1299<>(class_2960.method_60655("minecraft", "player"));

    public final List<String> chat = new ArrayList<>();

    public class_746() {
        super(TYPE, 0, 64, 0);
    }

    public void method_43496(class_2561 message) {
        chat.add(message.getString());
    }
}
