// Stand-in for blaze3d's buffer slice: little-endian bytes in memory.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class GpuBufferSlice {
    private final ByteBuffer data;

    public GpuBufferSlice(int size) {
        this.data = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    public MappedView map(boolean read, boolean write) {
        return new MappedView(data.duplicate().order(ByteOrder.LITTLE_ENDIAN));
    }

    public record MappedView(ByteBuffer data) implements AutoCloseable {
        /**
         * Closing does nothing here, whereas blaze3d's mapped view unmaps the buffer.
         */
        @Override
        public void close() {
        }
    }
}
