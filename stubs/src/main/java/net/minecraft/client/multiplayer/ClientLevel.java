// Stand-in for Minecraft's client world, y -64..319: holds what the host sets, posts its changes, answers the mod's reads.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.SectionPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.attribute.EnvironmentAttribute;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.BlockUpdateEvent;
import net.neoforged.neoforge.client.event.LightUpdateEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

public final class ClientLevel {
    /**
     * Fixed overworld bounds; the game takes them from the dimension type.
     */
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 319;

    /// SUN_ANGLE in degrees: 0 is the sun overhead.
    public float sunAngle;
    public int skyDarken;
    public float rainLevel;
    public long overworldClockTime;

    private final DimensionType dimensionType;
    private final ClientChunkCache chunkSource = new ClientChunkCache();
    private final Map<Long, BlockState[]> columns = new HashMap<>();
    private final Map<Long, Integer> heights = new HashMap<>();
    private final Map<Long, Integer> blockLight = new HashMap<>();
    private final Map<Long, ResourceKey<Biome>> biomes = new HashMap<>();

    public ClientLevel(boolean hasSkyLight) {
        this.dimensionType = new DimensionType(hasSkyLight);
    }

    static long key(int x, int z) {
        return (long) x << 32 | (z & 0xFFFFFFFFL);
    }

    public void setBlock(BlockPos pos, BlockState state) {
        long key = key(pos.getX(), pos.getZ());
        columns.computeIfAbsent(key, k -> new BlockState[MAX_Y - MIN_Y + 1])[pos.getY() - MIN_Y] = state;
        heights.remove(key);
        NeoForge.EVENT_BUS.post(new BlockUpdateEvent(new BlockPos(pos.getX(), pos.getY(), pos.getZ())));
    }

    public void setBlockLight(BlockPos pos, int light) {
        blockLight.put(pos.asLong(), light);
        NeoForge.EVENT_BUS.post(new LightUpdateEvent(LightLayer.BLOCK, SectionPos.of(pos)));
    }

    public void loadChunk(int x, int z) {
        chunkSource.loaded.add(key(x, z));
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(new ChunkAccess(new ChunkPos(x, z))));
    }

    public void setBiome(int x, int z, ResourceKey<Biome> biome) {
        biomes.put(key(x, z), biome);
    }

    public int getMinY() {
        return MIN_Y;
    }

    public int getMaxY() {
        return MAX_Y;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState[] column = columns.get(key(pos.getX(), pos.getZ()));
        int index = pos.getY() - MIN_Y;
        if (column == null || index < 0 || index >= column.length || column[index] == null) {
            return BlockState.AIR;
        }
        return column[index];
    }

    /// One above the highest solid or fluid block of the column.
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored; every query uses this one rule.
        return heights.computeIfAbsent(key(x, z), key -> {
            BlockState[] column = columns.get(key);
            int top = column == null ? 0 : column.length;
            while (top > 0 && (column[top - 1] == null
                    || !column[top - 1].isSolidRender() && column[top - 1].getFluidState().isEmpty())) {
                top--;
            }
            return MIN_Y + top;
        });
    }

    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) {
            // Sky light is 15 at or above the height, else 0, without the game's spread or
            // falloff.
            return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX(), pos.getZ()) ? 15 : 0;
        }
        // Only the value set at this exact position; the game spreads block light, one less per
        // block.
        return blockLight.getOrDefault(pos.asLong(), 0);
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        // One biome per column; the game keeps one per 4x4x4 cell.
        return new Holder<>(biomes.getOrDefault(key(pos.getX(), pos.getZ()), Biomes.PLAINS));
    }

    public ClientChunkCache getChunkSource() {
        return chunkSource;
    }

    /// The level answers its own environment attributes here.
    public ClientLevel environmentAttributes() {
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(EnvironmentAttribute<T> attribute, Vec3 pos) {
        if (attribute != EnvironmentAttributes.SUN_ANGLE) {
            throw new IllegalArgumentException("No value for " + attribute.name());
        }
        return (T) Float.valueOf(sunAngle);
    }

    public int getSkyDarken() {
        return skyDarken;
    }

    public float getRainLevel(float partialTick) {
        // partialTick is ignored; the game blends the previous and current rain level.
        return rainLevel;
    }

    public long getOverworldClockTime() {
        return overworldClockTime;
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }
}
