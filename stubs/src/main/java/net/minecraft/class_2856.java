// Stand-in for the client's resource pack status packet.
package net.minecraft;

public class class_2856 implements class_2596<class_2547> {}
