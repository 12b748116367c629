// Stand-in for the game's matrix stack, handed through rendering.
package net.minecraft;

public class class_4587 {}
