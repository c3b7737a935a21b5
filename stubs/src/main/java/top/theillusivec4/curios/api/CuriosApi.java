// Stand-in for Curios' CuriosApi, written from the mod's calls.
package top.theillusivec4.curios.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

// Every living entity gets the curio slots that the loaded Curios data gives its type: one list of
// stacks per slot type id.
public final class CuriosApi {
    // Slot types and their sizes: Curios' own "head", then those of the mods' curios/slots data.
    private static final Map<String, Integer> SLOT_TYPES = new LinkedHashMap<>(Map.of("head", 1));
    // The slot types of each entity type, from the mods' curios/entities data.
    private static final Map<ResourceLocation, Set<String>> ENTITY_SLOTS = new HashMap<>();
    private static final Map<LivingEntity, Inventory> INVENTORIES = new WeakHashMap<>();

    private CuriosApi() {
    }

    // Curios answers with Forge's LazyOptional; here a holder with the same resolve().
    public static Lookup getCuriosInventory(LivingEntity entity) {
        return new Lookup(entity == null ? null : inventory(entity));
    }

    // A slot type of the mods' curios/slots data, with its size.
    public static void registerSlotType(String id, int size) {
        SLOT_TYPES.put(id, size);
    }

    // The mods' curios/entities data: these entity types get these slots.
    public static void addEntitySlots(List<String> entities, List<String> slots) {
        for (String entity : entities) {
            ENTITY_SLOTS.computeIfAbsent(new ResourceLocation(entity), k -> new LinkedHashSet<>()).addAll(slots);
        }
    }

    // Puts the stack into the slot if the curio accepts it; the replaced stack's item is told first.
    public static boolean equip(LivingEntity entity, String slotId, int index, ItemStack stack) {
        List<ItemStack> stacks = inventory(entity).slots(slotId);
        if (stacks == null || index < 0 || index >= stacks.size()) {
            return false;
        }
        SlotContext context = new SlotContext(slotId, entity, index, false, true);
        if (!stack.m_41619_() && stack.m_41720_() instanceof ICurioItem curio && !curio.canEquip(context, stack)) {
            return false;
        }
        ItemStack old = stacks.get(index);
        if (!old.m_41619_() && old.m_41720_() instanceof ICurioItem oldCurio) {
            oldCurio.onUnequip(context, stack, old);
        }
        // Unlike Curios, the new stack's item gets no onEquip call.
        stacks.set(index, stack);
        return true;
    }

    public static ItemStack getStack(LivingEntity entity, String slotId, int index) {
        List<ItemStack> stacks = inventory(entity).slots(slotId);
        return stacks == null || index < 0 || index >= stacks.size() ? ItemStack.f_41583_ : stacks.get(index);
    }

    // The per-tick curio update: ticks every equipped curio of the entity.
    public static void tickCurios(LivingEntity entity) {
        Inventory inventory = INVENTORIES.get(entity);
        if (inventory == null) {
            return;
        }
        for (SlotResult result : inventory.all()) {
            if (result.stack().m_41720_() instanceof ICurioItem curio) {
                curio.curioTick(result.slotContext(), result.stack());
            }
        }
    }

    public static final class Lookup {
        private final ICuriosItemHandler handler;

        private Lookup(ICuriosItemHandler handler) {
            this.handler = handler;
        }

        public Optional<ICuriosItemHandler> resolve() {
            return Optional.ofNullable(handler);
        }
    }

    private static Inventory inventory(LivingEntity entity) {
        return INVENTORIES.computeIfAbsent(entity, Inventory::new);
    }

    private static final class Inventory implements ICuriosItemHandler {
        private final LivingEntity entity;
        private final Map<String, List<ItemStack>> slots = new LinkedHashMap<>();

        Inventory(LivingEntity entity) {
            this.entity = entity;
            for (String id : ENTITY_SLOTS.getOrDefault(BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()), Set.of())) {
                Integer size = SLOT_TYPES.get(id);
                if (size != null) {
                    slots.put(id, new ArrayList<>(Collections.nCopies(size, ItemStack.f_41583_)));
                }
            }
        }

        // The stacks of one slot type; null where the entity has no such slot.
        List<ItemStack> slots(String id) {
            return slots.get(id);
        }

        List<SlotResult> all() {
            List<SlotResult> out = new ArrayList<>();
            slots.forEach((id, stacks) -> {
                for (int i = 0; i < stacks.size(); i++) {
                    if (!stacks.get(i).m_41619_()) {
                        out.add(new SlotResult(new SlotContext(id, entity, i, false, true), stacks.get(i)));
                    }
                }
            });
            return out;
        }

        @Override
        public Optional<SlotResult> findFirstCurio(Item item) {
            return findFirstCurio(stack -> stack.m_41720_() == item);
        }

        @Override
        public Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter) {
            return all().stream().filter(result -> filter.test(result.stack())).findFirst();
        }
    }
}
