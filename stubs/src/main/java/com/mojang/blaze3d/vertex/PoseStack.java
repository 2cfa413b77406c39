// Stand-in for the game's PoseStack: only the 2D translation the gui uses.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new float[] {0, 0});
    }

    public void m_85836_() {
        float[] top = stack.peek();
        stack.push(new float[] {top[0], top[1]});
    }

    public void m_85849_() {
        stack.pop();
    }

    /**
     * The z offset is dropped here, where the real PoseStack keeps full matrices.
     */
    public void m_252880_(float x, float y, float z) {
        float[] top = stack.peek();
        top[0] += x;
        top[1] += y;
    }

    public int x() {
        return (int) stack.peek()[0];
    }

    public int y() {
        return (int) stack.peek()[1];
    }
}
