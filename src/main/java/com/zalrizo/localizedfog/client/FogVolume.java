/*
 * Samples fog density, light and sun visibility on a grid of WIDTH by WIDTH columns around the
 * camera and packs each cell into one ARGB int, with a second array holding water density in its
 * red byte. Builder fixes the grid origin at construction, keeps a bit per column still to sample
 * and fills one column per processColumn call; invalidateRegion and lightChanged can mark columns
 * again or queue block-light sections while sampling goes on. finish refuses to publish until no
 * column is pending, then patches the queued sections through refreshBlockLight, which returns a
 * new volume only if a byte changed. Cells are indexed (y * WIDTH + z) * WIDTH + x.
 */
package com.zalrizo.localizedfog.client;

import com.zalrizo.localizedfog.FogDensity;

import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.BitSet;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** A 41x41-column grid centered on the camera; Y uses a fixed 4-block step around the camera height. */
public record FogVolume(ClientLevel level, int originX, int originY, int originZ, int spacing, int height,
						int[] pixels, int[] waterPixels, Vec3 sunDirection, float daylight) {
	public static final int WIDTH = 41;
	public static final int HEIGHT = 25;
	public static final int SPACING = 4;
	public static final int FAR_SPACING = 8;
	public static final int FAR_HEIGHT = 49;
	/**
	 * Density encoding scale: an extinction of 0.25 fills the red byte, so 0.1 encodes as 102.
	 */
	public static final float ENCODE_SCALE = 0.25F;

	public static FogVolume sample(ClientLevel level, Vec3 camera, FogConfig config) {
		return sample(level, camera, config, SPACING);
	}

	public static FogVolume sample(ClientLevel level, Vec3 camera, FogConfig config, int spacing) {
		// Without a shared cache each call starts from an empty FogTerrainCache.
		return sample(level, camera, config, spacing, new FogTerrainCache(level));
	}

	public static FogVolume sample(ClientLevel level, Vec3 camera, FogConfig config, int spacing, FogTerrainCache terrain) {
		Builder builder = new Builder(level, camera, config, spacing, terrain);
		while (builder.processColumn());
		return builder.finish();
	}

	/** Incremental sampler that processes one column per call. */
	public static final class Builder {
		private final ClientLevel level;
		private final FogConfig config;
		private final FogTerrainCache terrain;
		private final int height;
		private final int spacing;
		private final int ox;
		private final int oy;
		private final int oz;
		private final Vec3 camera;
		private final Vec3 sun;
		private final float day;
		private final float night;
		private final float swampStrength;
		private final float rain;
		private final int[] pixels;
		private final int[] waterPixels;
		/**
		 * One bit per (x,z) column, set while that column still needs sampling.
		 */
		private final BitSet pending = new BitSet(WIDTH * WIDTH);
		/**
		 * Block-light sections reported during sampling, applied only by finish.
		 */
		private final LongSet changedBlockLight = new LongOpenHashSet();
		private final BlockPos.MutableBlockPos shadowPos = new BlockPos.MutableBlockPos();

		public Builder(ClientLevel level, Vec3 camera, FogConfig config, int spacing, FogTerrainCache terrain) {
			this.level = level;
			this.camera = camera;
			this.config = config;
			this.spacing = spacing;
			this.terrain = terrain;
			// Near grids use 25 layers and any other spacing 49; layers always step SPACING blocks
			// in Y.
			this.height = spacing == SPACING ? HEIGHT : FAR_HEIGHT;
			// Snaps the camera to the grid and backs off 20 cells; camera x -3.5 with spacing 4
			// gives floor -4, cell -1, origin -84, so the camera sits in cell 20.
			this.ox = (Math.floorDiv((int) Math.floor(camera.x), spacing) - (WIDTH / 2)) * spacing;
			// The vertical origin sits 12 (or 24) layers below the camera's snapped height; camera
			// y 70.2 on the near grid gives 68 - 48 = 20, with the top layer at 116.
			this.oy = Math.floorDiv((int) Math.floor(camera.y), SPACING) * SPACING - (height / 2) * SPACING;
			this.oz = (Math.floorDiv((int) Math.floor(camera.z), spacing) - (WIDTH / 2)) * spacing;
			float angle = level.environmentAttributes().getValue(EnvironmentAttributes.SUN_ANGLE, camera)
					* (float) (Math.PI / 180.0);
			// Sun angle in degrees becomes a unit vector in the XY plane, so shadow rays never
			// move in Z.
			this.sun = new Vec3(-Math.sin(angle), Math.cos(angle), 0.0D);
			// Sky darkening 0 to 15 maps to a daylight fraction of 1 to 0.
			this.day = FogDensity.clamp((15 - level.getSkyDarken()) / 15.0F, 0.0F, 1.0F);
			this.night = FogDensity.nightFactor((float) sun.y);
			this.swampStrength = FogDensity.swampStrength(
					config.swampDensity, config.swampNightDensity, night);
			this.rain = level.getRainLevel(1.0F);
			this.pixels = new int[WIDTH * WIDTH * height];
			this.waterPixels = new int[pixels.length];
			pending.set(0, WIDTH * WIDTH);
		}

		public boolean isFarFrom(Vec3 position) {
			// True once a position is more than 24 blocks away horizontally or 16 vertically from
			// where this grid was centred.
			return Math.abs(position.x - camera.x) > 24.0D
					|| Math.abs(position.y - camera.y) > 16.0D
					|| Math.abs(position.z - camera.z) > 24.0D;
		}

		public void invalidateRegion(int minX, int maxX, int minZ, int maxZ) {
			// ceilDiv on the low edge and floorDiv on the high edge keep only grid points inside
			// the range; with ox -84 and spacing 4, blocks 16..31 give indices 25..28, world x 16,
			// 20, 24 and 28.
			int x0 = Math.max(0, Math.ceilDiv(minX - ox, spacing));
			int x1 = Math.min(WIDTH - 1, Math.floorDiv(maxX - ox, spacing));
			int z0 = Math.max(0, Math.ceilDiv(minZ - oz, spacing));
			int z1 = Math.min(WIDTH - 1, Math.floorDiv(maxZ - oz, spacing));
			if (x0 > x1) return;
			// Marks every column in the clamped rectangle, one z row at a time.
			for (int z = z0; z <= z1; z++) pending.set(z * WIDTH + x0, z * WIDTH + x1 + 1);
		}

		public void lightChanged(LightLayer layer, SectionPos section) {
			// Block light only changes the blue byte, so it is deferred to finish; sky light also
			// feeds density and visibility, so the overlapping columns are resampled.
			if (layer == LightLayer.BLOCK) changedBlockLight.add(section.asLong());
			else invalidateRegion(section.minBlockX(), section.maxBlockX(),
						section.minBlockZ(), section.maxBlockZ());
		}

		/** Sample the next horizontal column. It becomes visible only after all columns finish. */
		public boolean processColumn() {
			// Takes the lowest pending column; its index splits into x = index % WIDTH and z =
			// index / WIDTH.
			int index = pending.nextSetBit(0);
			if (index < 0) return false;
			pending.clear(index);
			int x = index % WIDTH;
			int z = index / WIDTH;
			int wz = oz + z * spacing;
			int wx = ox + x * spacing;
			// Clears every layer first, so a column in an unloaded chunk, or a cell skipped below,
			// ends up as zero.
			for (int y = 0; y < height; y++) {
				pixels[(y * WIDTH + z) * WIDTH + x] = 0;
				waterPixels[(y * WIDTH + z) * WIDTH + x] = 0;
			}
			if (!level.getChunkSource().hasChunk(wx >> 4, wz >> 4)) return true;

			FogTerrainCache.Column column = terrain.column(wx, wz);
			int surface = column.surface();
			boolean swamp = column.swamp();
			int waterSurface = Integer.MIN_VALUE;
			// Scans down from just under the surface, or from the grid's top layer if that is
			// lower, for the highest water block; the water surface is the block above it.
			for (int scanY = Math.min(surface - 1, oy + (height - 1) * SPACING);
					scanY >= Math.max(oy, level.getMinY()); scanY--) {
				if ((column.material(scanY) & FogTerrainCache.WATER) != 0) {
					waterSurface = scanY + 1;
					break;
				}
			}
			int waterCeiling = Integer.MAX_VALUE;
			if (waterSurface != Integer.MIN_VALUE) {
				// Looks up to 24 blocks above the water surface, and no higher than the terrain
				// surface, for a solid block capping the water.
				for (int scanY = waterSurface; scanY <= Math.min(surface, waterSurface + 24); scanY++) {
					if ((column.material(scanY) & FogTerrainCache.SOLID) != 0) {
						waterCeiling = scanY;
						break;
					}
				}
			}
			float surrounding = 0.0F;
			int count = 0;
			// Surface heights of the four columns 24 blocks away, counting only loaded chunks.
			for (int[] offset : NEIGHBORS) {
				int nx = wx + offset[0];
				int nz = wz + offset[1];
				if (level.getChunkSource().hasChunk(nx >> 4, nz >> 4)) {
					surrounding += terrain.column(nx, nz).surface();
					count++;
				}
			}
			// How far this column lies below its neighbours' mean, never negative; neighbours at
			// 80, 84, 76 and 88 over a surface of 70 give 12.
			float valley = count == 0 ? 0.0F : Math.max(0.0F, surrounding / count - surface);

			for (int y = 0; y < height; y++) {
				int wy = oy + y * SPACING;
				if (wy < level.getMinY() || wy > level.getMaxY()
						|| (column.material(wy) & (FogTerrainCache.SOLID | FogTerrainCache.FLUID)) != 0) continue;
				float sky = column.brightness(LightLayer.SKY, wy) / 15.0F;
				float block = column.brightness(LightLayer.BLOCK, wy) / 15.0F;
				// A cave cell lies more than 8 blocks below the surface with sky light under half.
				boolean cave = wy < surface - 8 && sky < 0.5F;
				boolean water = waterSurface != Integer.MIN_VALUE
						&& wy >= waterSurface && wy < waterCeiling && wy - waterSurface <= 24;
				// Height is measured from the water surface inside water and from the terrain
				// surface otherwise.
				float aboveGround = water ? wy - waterSurface : wy - surface;
				float extinction = FogDensity.evaluate(aboveGround, valley, swamp, water, cave,
						sky, night, rain, config.valleyDensity, swampStrength, 0.0F,
						config.caveDensity);
				float waterExtinction = FogDensity.waterExtinction(
						aboveGround, water, cave, night, rain, config.waterDensity);
				float visibility = sky;
				// The shadow ray is cast only where there is fog to light, some sky light and the
				// sun slightly above the horizon; otherwise sky light stands in for visibility.
				if (config.sunShadows && extinction + waterExtinction > 0.0001F && sky > 0.0F && sun.y > 0.02) {
					visibility = sunlight(level, wx, wy, wz, sun, shadowPos);
				}
				// Red holds clamped density, green sky light, blue block light and alpha sun
				// visibility; light level 15 maps to 255, or 17 per level.
				int r = Math.clamp(Math.round(extinction / ENCODE_SCALE * 255.0F), 0, 255);
				int g = Math.round(sky * 255.0F);
				int b = Math.round(block * 255.0F);
				int a = Math.round(visibility * 255.0F);
				pixels[(y * WIDTH + z) * WIDTH + x] = a << 24 | r << 16 | g << 8 | b;
				int waterR = Math.clamp(Math.round(waterExtinction / ENCODE_SCALE * 255.0F), 0, 255);
				// Water pixels are always opaque, with only the red byte set.
				waterPixels[(y * WIDTH + z) * WIDTH + x] = 0xFF000000 | waterR << 16;
			}
			return true;
		}

		/** Throws unless every column has been sampled. */
		public FogVolume finish() {
			if (!pending.isEmpty()) throw new IllegalStateException("Cannot publish incomplete fog volume");
			// Applies the block-light sections queued during sampling before the volume is
			// published.
			return new FogVolume(level, ox, oy, oz, spacing, height, pixels, waterPixels, sun, day)
					.refreshBlockLight(changedBlockLight);
		}
	}

	/** Updates only the block-light byte, preserving density, sky, and visibility from terrain sampling. */
	public FogVolume refreshBlockLight(LongSet sections) {
		// Copy-on-write: pixels are cloned only at the first changed cell, so a call with no
		// differences returns this same volume, and waterPixels is always passed through
		// unchanged.
		int[] updated = null;
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (LongIterator iterator = sections.iterator(); iterator.hasNext();) {
			long sectionKey = iterator.nextLong();
			SectionPos section = SectionPos.of(sectionKey);
			// Sections in unloaded chunks are skipped; a section's x and z are chunk coordinates.
			if (!level.getChunkSource().hasChunk(section.x(), section.z())) continue;
			// Same ceil/floor mapping as invalidateRegion, with Y always stepping by SPACING.
			int minX = Math.max(0, Math.ceilDiv(section.minBlockX() - originX, spacing));
			int maxX = Math.min(WIDTH - 1, Math.floorDiv(section.maxBlockX() - originX, spacing));
			int minY = Math.max(0, Math.ceilDiv(section.minBlockY() - originY, SPACING));
			int maxY = Math.min(height - 1, Math.floorDiv(section.maxBlockY() - originY, SPACING));
			int minZ = Math.max(0, Math.ceilDiv(section.minBlockZ() - originZ, spacing));
			int maxZ = Math.min(WIDTH - 1, Math.floorDiv(section.maxBlockZ() - originZ, spacing));
			for (int y = minY; y <= maxY; y++) {
				for (int z = minZ; z <= maxZ; z++) {
					for (int x = minX; x <= maxX; x++) {
						pos.set(originX + x * spacing, originY + y * SPACING, originZ + z * spacing);
						BlockState state = level.getBlockState(pos);
						int block = state.isSolidRender() || !state.getFluidState().isEmpty()
								? 0 : level.getBrightness(LightLayer.BLOCK, pos) * 17;
						int index = (y * WIDTH + z) * WIDTH + x;
						if ((pixels[index] & 0xFF) == block) continue;
						if (updated == null) updated = pixels.clone();
						// Replaces only the low byte, keeping density, sky and visibility.
						updated[index] = pixels[index] & ~0xFF | block;
					}
				}
			}
		}
		return updated == null ? this
				: new FogVolume(level, originX, originY, originZ, spacing, height, updated,
					waterPixels, sunDirection, daylight);
	}

	/**
	 * Offsets to the columns 24 blocks away along x and z, used for the valley estimate.
	 */
	private static final int[][] NEIGHBORS = {{-24, 0}, {24, 0}, {0, -24}, {0, 24}};

	private static float sunlight(ClientLevel level, int x, int y, int z, Vec3 sun, BlockPos.MutableBlockPos pos) {
		// Marches up to 24 one-block steps from the cell centre toward the sun; any solid or
		// unloaded block on the way gives full shadow, otherwise full sunlight.
		for (int step = 1; step <= 24; step++) {
			pos.set((int) Math.floor(x + 0.5 + sun.x * step),
					(int) Math.floor(y + 0.5 + sun.y * step), z);
			if (!level.getChunkSource().hasChunk(pos.getX() >> 4, pos.getZ() >> 4)) return 0.0F;
			if (level.getBlockState(pos).isSolidRender()) return 0.0F;
		}
		return 1.0F;
	}
}
