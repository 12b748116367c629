// Stand-in for the game's vertex consumer provider, handed through rendering.
package net.minecraft;

public interface class_4597 {}
