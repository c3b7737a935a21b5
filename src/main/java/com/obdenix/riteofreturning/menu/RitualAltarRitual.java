/*
 * Lists the rituals an altar can run, each with a numeric id, display name and description text.
 * Menus carry the id, and byId maps it back to a constant.
 */
package com.obdenix.riteofreturning.menu;

import net.minecraft.network.chat.Component;

public enum RitualAltarRitual {
    RITE_OF_RETURNING(
            0,
            "Rite of Returning",
            "Place one Golden Apple on each selected Return Altar. Requires a Flame Soul in the Brazier."
    ),
    SEEKER_ORB(
            1,
            "Seeker Orb Ritual",
            "Place a Seeker's Heart on one altar and a Seeker Soul on the opposite altar. Requires a Flame Soul in the Brazier."
    ),
    PHOBETOR(
            2,
            "Phobetor Ritual",
            "Requires four diagonal Return Altars, four cardinal Spires, one Flame Soul in the Brazier, and a Soulfire Broadsword in the Brazier slot."
    ),
    SEVERED_SHADOWS(
            3,
            "Rite of Severed Shadows",
            "Uses wyvern drops on four Return Altars to permanently remove a bound Shadow Symbiote."
    ),
    MORTAL_SEVERANCE(
            4,
            "Rite of Mortal Severance",
            "Removes the Accursed state. Brazier: 1 Crystal Heart, 2 Flame Souls, 1 Totem of Undying. Each altar: 4 Flame Souls."
    ),
    RITUAL_OF_THE_SPEAR(
            5,
            "Ritual Of The Spear",
            "A 3-minute ritual using four diagonal Ritual Spires, 32 matching Soul items, and 8 Soul Flame Rods. Three Death Vexes spawn every minute."
    ),
    WISP_BINDING(
            6,
            "Wisp Binding Ritual",
            "Uses one Wisp Tear in the Brazier and four cardinal Return Altars to bind a passive particle Wisp to the caster."
    );

    /**
     * Separate from the ordinal; byId matches on this field, so ids must stay unique.
     */
    private final int id;
    private final String displayName;
    private final String description;

    RitualAltarRitual(int id, String displayName, String description) {
        this.id = id;
        this.displayName = displayName;
        this.description = description;
    }

    public int id() {
        return id;
    }

    public String displayName() {
        return displayName;
    }

    /**
     * Wraps the stored text in a new Component on every call.
     */
    public Component display() {
        return Component.m_237113_(displayName);
    }

    public Component description() {
        return Component.m_237113_(description);
    }

    /**
     * Linear search over the constants. An unknown id such as 7 or -1 falls back to
     * RITE_OF_RETURNING instead of null, so the offering menu always has a ritual to lay out.
     */
    public static RitualAltarRitual byId(int id) {
        for (RitualAltarRitual ritual : values()) {
            if (ritual.id == id) {
                return ritual;
            }
        }

        return RITE_OF_RETURNING;
    }
}
