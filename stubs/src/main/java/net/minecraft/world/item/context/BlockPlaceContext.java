// Stand-in for Minecraft's BlockPlaceContext, written from the mod's calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean f_43628_ = true;

    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.m_43718_());
        BlockHitResult hit = context.m_43718_();
        this.relativePos = hit.m_82425_().m_121945_(hit.m_82434_());
        // Only air counts as replaceable; Minecraft uses canBeReplaced.
        this.f_43628_ = m_43725_().m_8055_(hit.m_82425_()).m_60795_();
    }

    // getClickedPos: the clicked block when it is air, else the one in front
    @Override
    public BlockPos m_8083_() {
        return f_43628_ ? super.m_8083_() : relativePos;
    }

    // canPlace
    public boolean m_7059_() {
        return f_43628_ || m_43725_().m_8055_(m_8083_()).m_60795_();
    }

}
