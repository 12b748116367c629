// Stand-in for the game's chat colours (yellow, red, gold).
package net.minecraft;

public enum class_124 { field_1054, field_1061, field_1065 }
