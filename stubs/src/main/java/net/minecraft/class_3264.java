// Stand-in for the game's resource types (client resources).
package net.minecraft;

public enum class_3264 { field_14188 }
