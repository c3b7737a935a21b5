package com.obdenix.riteofreturning.client;

import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;

/**
 * Display models of the spider stalkers, built from block-state pieces.
 */
public class SpiderStalkerDisplayModels {
    /**
     * One block drawn through its own matrix. fullBright draws at full light, cloak takes the look
     * of the blocks behind it, eye and blinkingLights glow.
     */
    public record Piece(BlockState state, Matrix4f matrix, boolean fullBright, boolean cloak, boolean eye, boolean blinkingLights) {
    }
}
