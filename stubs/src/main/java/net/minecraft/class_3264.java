// Stand-in for the game's resource types (client resources, server data).
package net.minecraft;

public enum class_3264 { field_14188, field_14190 }
