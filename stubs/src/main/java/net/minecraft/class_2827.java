// Stand-in for the client's keep-alive reply packet.
package net.minecraft;

public class class_2827 implements class_2596<class_2547> {}
