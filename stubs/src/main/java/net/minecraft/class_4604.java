// Stand-in for the game's view frustum, handed to the entity render check.
package net.minecraft;

public class class_4604 {}
