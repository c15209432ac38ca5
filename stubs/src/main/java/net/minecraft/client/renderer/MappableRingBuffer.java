// Stand-in for Minecraft's ring of mappable buffers: rotates over three slices.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

import java.util.function.Supplier;

public final class MappableRingBuffer implements AutoCloseable {
    private final GpuBufferSlice[] buffers = new GpuBufferSlice[3];
    private int current;

    public MappableRingBuffer(Supplier<String> label, int usage, int size) {
        for (int i = 0; i < buffers.length; i++) {
            buffers[i] = new GpuBufferSlice(size);
        }
    }

    public GpuBufferSlice currentBuffer() {
        return buffers[current];
    }

    public void rotate() {
        current = (current + 1) % buffers.length;
    }

    /**
     * Frees nothing here, where the game closes its three GPU buffers.
     */
    @Override
    public void close() {
    }
}
