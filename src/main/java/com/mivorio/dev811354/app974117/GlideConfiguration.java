/*
 * Configures Glide to prefer 32-bit ARGB_8888 bitmaps when decoding images; it registers no extra
 * components.
 */
package com.mivorio.dev811354.app974117;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule
{
    @Override
    public final void applyOptions(Context context, GlideBuilder builder)
    {
        // Prefer ARGB_8888 decoding.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide glide)
    {
    }
}
