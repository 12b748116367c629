// Stand-in for the game's texture: the image bytes it was loaded from.
package net.minecraft;

public class class_1044 {
    public final byte[] image;

    public class_1044(byte[] image) {
        this.image = image;
    }
}
