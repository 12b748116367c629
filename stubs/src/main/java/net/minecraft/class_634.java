// Stand-in for the client's play-phase packet listener.
package net.minecraft;

public class class_634 implements class_2547 {}
