// Stand-in for the game's render system: which thread renders (the client's own).
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    public static Thread renderThread;

    public static boolean isOnRenderThread() {
        return Thread.currentThread() == renderThread;
    }
}
