// Stand-in for the client's teleport confirm packet.
package net.minecraft;

public class class_2793 implements class_2596<class_2547> {}
