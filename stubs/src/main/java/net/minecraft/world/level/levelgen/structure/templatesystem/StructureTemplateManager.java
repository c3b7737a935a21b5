// Stand-in for Minecraft's StructureTemplateManager, written from the mod's calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.zip.GZIPInputStream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

// Loads templates from data/<namespace>/structures/<path>.nbt on the class path.
public class StructureTemplateManager {
    private final Map<ResourceLocation, Optional<StructureTemplate>> cache = new HashMap<>();

    // get
    public synchronized Optional<StructureTemplate> m_230407_(ResourceLocation id) {
        return cache.computeIfAbsent(id, this::load);
    }

    private Optional<StructureTemplate> load(ResourceLocation id) {
        String path = "data/" + id.m_135827_() + "/structures/" + id.m_135815_() + ".nbt";
        // Looks only on the class path through the thread's context class loader, whereas
        // Minecraft's manager also reads the world's generated structures folder and loaded data
        // packs.
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
            if (in == null) return Optional.empty();
            DataInputStream data = new DataInputStream(new GZIPInputStream(in));
            data.readByte();
            data.readUTF();
            return Optional.of(build(readCompound(data)));
        } catch (IOException e) {
            return Optional.empty();
        }
    }

    @SuppressWarnings("unchecked")
    private static StructureTemplate build(Map<String, Object> root) {
        StructureTemplate template = new StructureTemplate();
        List<BlockState> palette = new ArrayList<>();
        // Reads only the single palette list, whereas Minecraft also reads a palettes list of
        // variants and the entities list, and updates data saved by older game versions.
        for (Object entry : (List<Object>) root.getOrDefault("palette", List.of())) {
            palette.add(blockState((Map<String, Object>) entry));
        }
        for (Object entry : (List<Object>) root.getOrDefault("blocks", List.of())) {
            Map<String, Object> tag = (Map<String, Object>) entry;
            List<Object> pos = (List<Object>) tag.get("pos");
            BlockState state = palette.get((Integer) tag.get("state"));
            // A null state drops the block, whereas Minecraft's loader reads an unknown block name
            // as air.
            if (state != null) template.addBlock(new BlockPos((Integer) pos.get(0), (Integer) pos.get(1), (Integer) pos.get(2)), state);
        }
        return template;
    }

    // A block state from its tag {"Name": id, "Properties": {name: value}}, read as plain maps; null
    // for an unknown block, and properties the block lacks are skipped.
    @SuppressWarnings("unchecked")
    public static BlockState blockState(Map<String, Object> tag) {
        Block block = BuiltInRegistries.BLOCK.get(new ResourceLocation((String) tag.get("Name")));
        BlockState state = block == null ? null : block.m_49966_();
        Map<String, Object> props = (Map<String, Object>) tag.getOrDefault("Properties", Map.of());
        for (Map.Entry<String, Object> p : props.entrySet()) {
            if (state != null) state = withValue(state, block.m_49965_().m_61081_(p.getKey()), (String) p.getValue());
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String text) {
        if (property == null) return state;
        return property.m_6215_(text).map(v -> state.m_61124_(property, v)).orElse(state);
    }

    private static Map<String, Object> readCompound(DataInputStream in) throws IOException {
        Map<String, Object> map = new LinkedHashMap<>();
        while (true) {
            byte type = in.readByte();
            if (type == 0) return map;
            String name = in.readUTF();
            map.put(name, readPayload(in, type));
        }
    }

    private static Object readPayload(DataInputStream in, byte type) throws IOException {
        switch (type) {
            case 1: return in.readByte();
            case 2: return in.readShort();
            case 3: return in.readInt();
            case 4: return in.readLong();
            case 5: return in.readFloat();
            case 6: return in.readDouble();
            case 7: { byte[] b = new byte[in.readInt()]; in.readFully(b); return b; }
            case 8: return in.readUTF();
            case 9: {
                byte inner = in.readByte();
                int n = in.readInt();
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < n; i++) list.add(readPayload(in, inner));
                return list;
            }
            case 10: return readCompound(in);
            case 11: { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return a; }
            case 12: { long[] a = new long[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readLong(); return a; }
            default: throw new IOException("Bad NBT tag type " + type);
        }
    }
}
