/*
 * Supplies a media view for a native embedded material. The MBMediaView is created once in the
 * constructor, so getMediaView returns the same instance on every call, and loadMedia binds the
 * source material's campaign to it. recycle does nothing, and supportCut always reports false.
 */
package com.eldedor.android.mediation.impl.mintegral;

import android.content.Context;
import android.view.View;

import com.mbridge.msdk.nativex.view.MBMediaView;
import com.eldedor.android.mediation.api.ISSPMedia;

import org.jetbrains.annotations.NotNull;

/**
 * [ISSPMedia] 实现：构造时创建 MBMediaView，[loadMedia] 时把素材的 campaign 注入进去。
 */
@SuppressWarnings("FieldCanBeLocal")
public final class MintegralSspMedia implements ISSPMedia {
    final NativeEmbeddedMaterial source;
    final Context context;

    private final MBMediaView mediaView ;

    MintegralSspMedia(NativeEmbeddedMaterial source, Context context) {
        this.source = source;
        this.context = context;
        this.mediaView = new MBMediaView(context);
    }

    @NotNull
    @Override
    public View getMediaView() {
        return mediaView;
    }

    @Override
    public void loadMedia() {
        // The campaign is read at call time, so each call binds whatever the material currently
        // returns.
        mediaView.setNativeAd(source.getCampaign());
    }


    @Override
    public void recycle() {
    }

    @Override
    public boolean supportCut() {
        return false;
    }

}
