// Stand-in for the game's packet listener, which tells a connection's phase.
package net.minecraft;

public interface class_2547 {}
