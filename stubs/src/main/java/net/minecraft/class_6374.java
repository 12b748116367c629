// Stand-in for the client's pong reply packet.
package net.minecraft;

public class class_6374 implements class_2596<class_2547> {}
