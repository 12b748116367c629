// Stand-in for the client's acknowledgement packet, sent after the packet backlog.
package net.minecraft;

public class class_8591 implements class_2596<class_2547> {}
