// Stand-in for the client's login-phase packet listener.
package net.minecraft;

public class class_635 implements class_2547 {}
