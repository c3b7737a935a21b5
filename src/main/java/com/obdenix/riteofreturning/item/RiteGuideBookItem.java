/*
 * Builds a written book whose title, author and pages are written into the stack's NBT from the
 * constants below. The default stack is filled when created, and every right-click rewrites the
 * same data before the book is opened. Because of that, the shown text always matches GUIDE_PAGES,
 * even on stacks made before the page list changed.
 */
package com.obdenix.riteofreturning.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.WrittenBookItem;
import net.minecraft.world.level.Level;

public class RiteGuideBookItem extends WrittenBookItem {
    /**
     * Written into the "title" and "author" tags on every fill, so a change here reaches existing
     * books the next time they are used.
     */
    private static final String TITLE = "Rite of Returning";
    private static final String AUTHOR = "Rite of Returning";

    /**
     * Each entry becomes one page, in array order, with "\n" as a line break inside a page.
     * Entries are wrapped as literal text components, so a string is shown as written rather than
     * being parsed or translated. Adding, removing or reordering entries changes the pages of
     * every copy on its next use.
     */
    private static final String[] GUIDE_PAGES = {
            "Rite of Returning Guide\n\nThis book explains the main systems, items, bosses, rituals, meteors, and recipes in the Rite of Returning mod.",
            "Core loop:\n\nLose hearts on death, become a spirit when fully cursed, possess undead bodies, gather souls, craft ritual blocks, and perform rites to return or ascend.",
            "Spirit state:\n\nWhen you fall too far into the curse, you become a spirit. Spirits move like spectators, but cannot freely disturb the mortal world.",
            "Possession:\n\nIn spirit form, right-click undead mobs to take over a host body. The host form gives you the body and health of that undead vessel.",
            "Flame Soul:\n\nFlame Soul drops from Rite of Returning soul fire mobs. Any mod entity with an ID starting with soul_fire_ has a 25 percent chance to drop it.",
            "Ritual Brazier recipe:\n\nIron / Coal / Iron\nPlanks / Flame Soul / Planks\nLog / Iron / Log",
            "Return Altar recipe:\n\nPlanks / Flame Soul / Planks\nIron / Stone / Iron\nCobblestone / Cobblestone / Cobblestone",
            "Curios slots:\n\nThe mod adds Crown and Rite Necklace slots. Crown of the Spider goes in Crown. Soul Seeker Necklace goes in Rite Necklace.",
            "Crown of the Spider recipe:\n\nCraft shapeless with:\nFlame Soul\nSpider Eye\nTotem of Souls",
            "Soul Seeker Necklace recipe:\n\nCraft shapeless with:\nSeeker's Heart\nFlame Soul\nCrystal Heart",
            "Crystal Heart Holder:\n\nOnce every hour, a Crystal Heart Holder can appear within 100 blocks of a player. Defeat the named netherite-armored husk to claim its Crystal Heart.",
            "Crystal Heart Holder:\n\nA named netherite-armored husk can appear during the old meteor event. It carries a Crystal Heart above its head and drops the Crystal Heart when defeated.",
            "Crystal Heart:\n\nEat a Crystal Heart to gain one heart. Human hearts are capped by the mod's mortal heart limit.",
            "Soulfire weapons:\n\nSoulfire Dagger, Soulfire Cutlass, Soulfire Broadsword, Soulfire MagiBlade, and Death's Thalleous are main progression weapons.",
            "Soulfire Broadsword:\n\nThis is the only weapon that can damage Phobetor. All other damage against Phobetor is ignored.",
            "Death's Thalleous recipe:\n\nSoul Ingot / Broken Soul Crown / Soul Ingot\nHeart of Phobetor / Deathbound Core / Soul of the First Lich\nSoul Ingot / Deathbound Hilt / Soul Ingot",
            "Seeker Orb:\n\nUsed in several rituals and abilities. It is also one of the offerings for the Phobetor ritual.",
            "Totem of Souls:\n\nUsed in the Phobetor ritual. It drops from the Shadow of Flames boss.",
            "Shadow of Flames:\n\nA boss that drops Totem of Flames and Totem of Souls. It uses soul fire attacks and summons Soul Seekers during the fight.",
            "Late ritual blocks:\n\nRitual Towers, Spires, and Tips are later-game blocks used for the Lich Ritual and the Phobetor Ritual.",
            "Ritual Spire recipe:\n\nDeathstone Bricks / Ender Pearl / Deathstone Bricks\nSoul Ingot / Flame Soul / Soul Ingot\nDeathstone Bricks / Iron Block / Deathstone Bricks",
            "Ritual Tower recipe:\n\nDeathstone Block / Netherite Scrap / Deathstone Block\nSoul Ingot / Flame Soul / Soul Ingot\nDeathstone Block / Obsidian / Deathstone Block",
            "Ritual Tower mining:\n\nThe Ritual Tower takes 60 seconds to break with a Netherite Pickaxe.",
            "Ritual Pyramid Tip recipe:\n\nAmethyst Shard / Seeker Soul / Amethyst Shard\nEnder Pearl / Flame Soul / Ender Pearl\nCrying Obsidian / Deathstone Bricks / Crying Obsidian",
            "Lich Ritual armor:\n\nYou must wear full Netherite armor to start the Lich Ritual. Without it, the ritual kills you and says: Come back with stronger armor",
            "Lich Ritual basics:\n\nThe Lich Ritual uses a center tower and four side spires. It requires undead progression, souls, Crown of the Spider, Seeker Orb, and Death's Thalleous.",
            "Lich form:\n\nLich form gives three rows of hearts and a large Rite mana boost. Normal form returns to one row of hearts.",
            "Rite mana:\n\nThe mod uses Rite mana. Abilities consume mana and mana regenerates passively and from combat.",
            "Phobetor Ritual requirements:\n\nMust be in The End. You must have the vanilla Free The End advancement from killing the Ender Dragon.",
            "Phobetor Ritual structure:\n\nCenter: Return Altar. North, south, east, and west: two Ritual Spires with one Ritual Tip on top.",
            "Phobetor Ritual offerings:\n\nPut these into the altar: 1 Elytra, 1 Totem of Souls, 1 Seeker Orb, and 4 Soul Ingots.",
            "Phobetor Ritual event:\n\nShadow Stone tentacles grow 10 blocks up and 10 blocks down in a 40-block circle.",
            "Phobetor spawn:\n\nAfter 30 seconds, a black meteor hits the altar, the altar explodes, and Phobetor spawns.",
            "Phobetor cleanup:\n\nWhen ritual-spawned Phobetor dies, the tentacles, altar, spires, and tips deconstruct.",
            "Guide book recipe:\n\nThis guide is crafted with 6 sticks:\n\nStick / Stick / Stick\nStick / Stick / Stick"
    };

    public RiteGuideBookItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public ItemStack m_7968_() {
        ItemStack stack = super.m_7968_();
        fillGuideData(stack);
        return stack;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Filling before the open call ensures a stack with no tag, or with an older page list,
        // opens with the current pages. Any existing values under these keys are replaced.
        fillGuideData(stack);
        // m_6986_ receives the already-filled stack and the hand. The item-use stat is awarded
        // afterwards.
        player.m_6986_(stack, hand);
        player.m_36246_(Stats.f_12982_.m_12902_(this));
        // The second argument is level.m_5776_(), so the result's flag follows that level check.
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    private static void fillGuideData(ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_("title", TITLE);
        tag.m_128359_("author", AUTHOR);
        tag.m_128379_("resolved", true);

        // A new list is built on each call, so the pages replace the previous list instead of
        // being appended to it.
        ListTag pages = new ListTag();
        for (String page : GUIDE_PAGES) {
            // Each page is serialised by Component.Serializer into a JSON string and stored as a
            // StringTag, the form written-book pages take in NBT.
            pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(page))));
        }
        // "resolved" is set to true alongside pages that are already finished JSON text.
        tag.m_128365_("pages", pages);
    }
}
