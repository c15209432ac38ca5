/*
 * Lazily caches per-column terrain facts that fog sampling reads again and again: the heightmap
 * surface, whether the surface biome is a swamp, a flag byte per block height, and sky and block
 * light per height. Columns live in a map keyed by packed (x,z) and fill each slot on first read,
 * with zero meaning not yet read, so stored values are offset to keep a real answer from ever
 * being zero. The invalidate methods drop whole columns after chunk or block changes, or clear
 * only one light layer's bytes after a light update, and retainAround trims columns far from a
 * point.
 */
package com.zalrizo.localizedfog.client;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.Arrays;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.SectionPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/** Cache full (x,z) columns so repeated camera ticks avoid heightmap and light probes. */
public final class FogTerrainCache {
	/**
	 * Material flag bits; value 1 is always ORed into a probed slot so a cached entry is never
	 * zero.
	 */
	static final int SOLID = 2;
	static final int FLUID = 4;
	static final int WATER = 8;

	final ClientLevel level;
	/**
	 * Maps a packed (x,z) key to its column; entries are created on demand by column, and only
	 * their light bytes are ever cleared in place.
	 */
	private final Long2ObjectOpenHashMap<Column> columns = new Long2ObjectOpenHashMap<>();
	/**
	 * One mutable position reused by every probe of every column instead of allocating a BlockPos
	 * per lookup.
	 */
	private final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

	public FogTerrainCache(ClientLevel level) {
		this.level = level;
	}

	Column column(int x, int z) {
		long key = key(x, z);
		Column column = columns.get(key);
		if (column == null) {
			column = new Column(x, z);
			columns.put(key, column);
		}
		return column;
	}

	/** Forget one cached column. */
	public void invalidateColumn(int x, int z) {
		columns.remove(key(x, z));
	}

	/** Forget the cached columns inside one chunk. */
	public void invalidateChunk(int chunkX, int chunkZ) {
		// Chunk bounds start at a multiple of 16, so stepping by SPACING visits x and z offsets 0,
		// 4, 8 and 12 inside the chunk.
		for (int z = chunkZ << 4; z < (chunkZ << 4) + 16; z += FogVolume.SPACING) {
			for (int x = chunkX << 4; x < (chunkX << 4) + 16; x += FogVolume.SPACING) {
				invalidateColumn(x, z);
			}
		}
	}

	void invalidateLight(LightLayer layer, SectionPos section) {
		for (int z = section.minBlockZ(); z <= section.maxBlockZ(); z += FogVolume.SPACING) {
			for (int x = section.minBlockX(); x <= section.maxBlockX(); x += FogVolume.SPACING) {
				Column column = columns.get(key(x, z));
				if (column != null) column.invalidateLight(layer, section.minBlockY(), section.maxBlockY());
			}
		}
	}

	void retainAround(int x, int z) {
		columns.values().removeIf(column ->
				Math.abs(column.x - x) > FogVolume.SPACING * 50 || Math.abs(column.z - z) > FogVolume.SPACING * 50);
	}

	private static long key(int x, int z) {
		// Puts x in the high 32 bits and z, masked to stop sign extension, in the low 32; x=1,
		// z=-1 gives 0x00000001FFFFFFFF.
		return (long) x << 32 | (z & 0xffffffffL);
	}

	final class Column {
		private final int x;
		private final int z;
		private final byte[] materials;
		private final byte[] sky;
		private final byte[] block;
		/**
		 * MIN_VALUE marks the surface as not yet read.
		 */
		private int surface = Integer.MIN_VALUE;
		private boolean swamp;
		private boolean biomeKnown;

		Column(int x, int z) {
			this.x = x;
			this.z = z;
			// One slot per block height, counting both the minimum and maximum Y.
			int height = level.getMaxY() - level.getMinY() + 1;
			this.materials = new byte[height];
			this.sky = new byte[height];
			this.block = new byte[height];
		}

		int surface() {
			if (surface == Integer.MIN_VALUE) surface = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
			return surface;
		}

		boolean swamp() {
			if (!biomeKnown) {
				Holder<Biome> biome = level.getBiome(cursor.set(x, surface(), z));
				swamp = biome.is(Biomes.SWAMP) || biome.is(Biomes.MANGROVE_SWAMP);
				biomeKnown = true;
			}
			return swamp;
		}

		int material(int y) {
			int index = y - level.getMinY();
			// Heights outside the world read as solid, so callers treat them as blocked.
			if (index < 0 || index >= materials.length) return SOLID;
			if (materials[index] == 0) {
				BlockState state = level.getBlockState(cursor.set(x, y, z));
				materials[index] = (byte) (1
						| (state.isSolidRender() ? SOLID : 0)
						| (!state.getFluidState().isEmpty() ? FLUID : 0)
						| (state.getFluidState().is(FluidTags.WATER) ? WATER : 0));
			}
			return materials[index];
		}

		int brightness(LightLayer layer, int y) {
			int index = y - level.getMinY();
			byte[] values = layer == LightLayer.SKY ? sky : block;
			// Light levels 0 to 15 are stored as 1 to 16, keeping zero free to mean not yet
			// sampled.
			if (values[index] == 0) values[index] = (byte) (level.getBrightness(layer, cursor.set(x, y, z)) + 1);
			return values[index] - 1;
		}

		private void invalidateLight(LightLayer layer, int minY, int maxY) {
			int start = Math.max(0, minY - level.getMinY());
			// Clamps the section's Y span to the column's arrays before clearing.
			int end = Math.min(materials.length, maxY - level.getMinY() + 1);
			if (start < end) Arrays.fill(layer == LightLayer.SKY ? sky : block, start, end, (byte) 0);
		}
	}
}
