// Stand-in for the client's custom payload packet.
package net.minecraft;

public class class_2817 implements class_2596<class_2547> {}
