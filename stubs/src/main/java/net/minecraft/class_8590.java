// Stand-in for a client packet that PacketThrottler lets through unqueued.
package net.minecraft;

public class class_8590 implements class_2596<class_2547> {}
