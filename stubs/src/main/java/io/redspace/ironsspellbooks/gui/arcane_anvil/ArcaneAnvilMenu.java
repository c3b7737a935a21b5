// Stand-in for Iron's Spellbooks' ArcaneAnvilMenu, the class the mod's mixin targets.
package io.redspace.ironsspellbooks.gui.arcane_anvil;

public class ArcaneAnvilMenu {
}
