// Stand-in for blaze3d's std140 writer: a mat4 as 16 floats (column-major), a vec4 as 4 floats, in order.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;

import org.joml.Matrix4fc;

public final class Std140Builder {
    private final ByteBuffer buffer;

    private Std140Builder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public static Std140Builder intoBuffer(ByteBuffer buffer) {
        return new Std140Builder(buffer);
    }

    public Std140Builder putMat4f(Matrix4fc matrix) {
        for (int column = 0; column < 4; column++) {
            putVec4(matrix.get(column, 0), matrix.get(column, 1), matrix.get(column, 2), matrix.get(column, 3));
        }
        return this;
    }

    public Std140Builder putVec4(float x, float y, float z, float w) {
        buffer.putFloat(x).putFloat(y).putFloat(z).putFloat(w);
        return this;
    }
}
