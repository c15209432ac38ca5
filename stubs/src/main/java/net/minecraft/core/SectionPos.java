// Stand-in for Minecraft's 16x16x16 section position.
package net.minecraft.core;

public record SectionPos(int x, int y, int z) {
    public static SectionPos of(BlockPos pos) {
        return new SectionPos(pos.getX() >> 4, pos.getY() >> 4, pos.getZ() >> 4);
    }

    /// x and z in 22 bits each, y in 20.
    public static SectionPos of(long key) {
        return new SectionPos((int) (key >> 42), (int) (key << 44 >> 44), (int) (key << 22 >> 42));
    }

    public long asLong() {
        return (long) x << 42 | (z & 0x3FFFFFL) << 20 | (y & 0xFFFFFL);
    }

    public int minBlockX() {
        return x << 4;
    }

    public int minBlockY() {
        return y << 4;
    }

    public int minBlockZ() {
        return z << 4;
    }

    public int maxBlockX() {
        return (x << 4) + 15;
    }

    public int maxBlockY() {
        return (y << 4) + 15;
    }

    public int maxBlockZ() {
        return (z << 4) + 15;
    }
}
