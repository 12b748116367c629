// Stand-in for the client's client settings packet.
package net.minecraft;

public class class_2803 implements class_2596<class_2547> {}
