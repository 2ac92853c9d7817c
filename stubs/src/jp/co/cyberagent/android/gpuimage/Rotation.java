/*
 * Lists image rotations but offers only NORMAL, unlike GPUImage, which also defines ROTATION_90,
 * ROTATION_180 and ROTATION_270.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's Rotation: the turn of the image that GPUImageView shows.
 */
public enum Rotation {
    NORMAL
}
