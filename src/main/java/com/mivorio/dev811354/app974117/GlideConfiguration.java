package com.mivorio.dev811354.app974117;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a
{
    /**
     * ARGB_8888 uses 4 bytes per pixel, trading memory for quality.
     */
    @Override
    public final void a(f_2 builder)
    {
        // Prefer ARGB_8888 decoding.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
