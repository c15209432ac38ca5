/*
 * Copies the pixels that differ between two frames of a fog array into a texture's CPU-side image,
 * then sends only the bounding box of the changes to the GPU. Arrays hold WIDTH pixels per row at
 * 4 bytes each and land rowOffset texture rows down; a null previous array counts every pixel as
 * changed.
 */
package com.zalrizo.localizedfog.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;

import net.minecraft.client.renderer.texture.DynamicTexture;

import org.lwjgl.system.MemoryUtil;

/** Uploads the smallest dirty rectangle, as one contiguous slice when it spans full rows. */
final class FogTextureUploader {
	private FogTextureUploader() {
	}

	static void upload(DynamicTexture texture, int[] previous, int[] current, int rowOffset) {
		if (previous == current) return;
		int minX = FogVolume.WIDTH;
		// Starts past the last row so the first change sets the minimum.
		int minY = current.length / FogVolume.WIDTH;
		int maxX = -1;
		int maxY = -1;
		NativeImage image = texture.getPixels();
		for (int i = 0; i < current.length; i++) {
			if (previous == null || previous[i] != current[i]) {
				int x = i % FogVolume.WIDTH;
				int y = i / FogVolume.WIDTH;
				image.setPixel(x, y + rowOffset, current[i]);
				minX = Math.min(minX, x);
				maxX = Math.max(maxX, x);
				minY = Math.min(minY, y);
				maxY = Math.max(maxY, y);
			}
		}
		// Nothing differed, so there is nothing to send.
		if (maxX < minX) return;

		int regionWidth = maxX - minX + 1;
		int regionHeight = maxY - minY + 1;
		ByteBuffer source = image.getPixelBytes();
		CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
		// A box spanning full rows is one contiguous run in the image buffer, so it can be sliced
		// without copying.
		if (regionWidth == FogVolume.WIDTH) {
			ByteBuffer contiguous = source.slice((minY + rowOffset) * FogVolume.WIDTH * 4,
					regionHeight * FogVolume.WIDTH * 4);
			encoder.writeToTexture(texture.getTexture(), contiguous, 0, 0, 0, minY + rowOffset,
					FogVolume.WIDTH, regionHeight);
			return;
		}
		// Otherwise each row of the box is copied into a native buffer; changes at x 5..8 over
		// rows 0..2 give 3 rows of 4 pixels, 48 bytes. The buffer is freed even if the write
		// throws.
		ByteBuffer packed = MemoryUtil.memAlloc(regionWidth * regionHeight * 4);
		try {
			for (int y = minY; y <= maxY; y++) {
				packed.put(source.slice(((y + rowOffset) * FogVolume.WIDTH + minX) * 4, regionWidth * 4));
			}
			packed.flip();
			encoder.writeToTexture(texture.getTexture(), packed, 0, 0, minX, minY + rowOffset,
					regionWidth, regionHeight);
		} finally {
			MemoryUtil.memFree(packed);
		}
	}
}
