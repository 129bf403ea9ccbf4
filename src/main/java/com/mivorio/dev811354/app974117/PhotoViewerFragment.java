/*
 * One viewer page built only from its arguments. newInstance stores the path, title, caption and
 * caption visibility in a Bundle, and onCreateView reads them back to load the asset photo with
 * Glide and fill in the texts. setCaptionVisible updates the Bundle and, while the view exists,
 * the caption panel. Because this state lives in the arguments, a page that the pager rebuilds, or
 * that comes back after recreation, keeps the last caption choice.
 */
package com.mivorio.dev811354.app974117;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the viewer: a photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment
{
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "captionVisible";

    private View captionPanel;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionVisible, AppSettings settings)
    {
        Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTION_VISIBLE, captionVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();
        ImageView photo = view.findViewById(R.id.photo);
        // The android_asset file URI addresses the photo, so the path is relative to the assets
        // folder.
        Glide.with(this).load("file:///android_asset/" + args.getString(PATH)).into(photo);
        // A long press on the photo opens the viewer's context menu.
        getActivity().registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // Applied without animation, so a page that is shown again does not fade its caption in.
        setCaptionVisible(args.getBoolean(CAPTION_VISIBLE), false);
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Dropped with the view, so later caption changes only update the arguments and never
        // touch a detached panel.
        captionPanel = null;
    }

    public void setCaptionVisible(boolean visible, boolean animate)
    {
        // Kept in the arguments, so a page made or restored later shows the same.
        getArguments().putBoolean(CAPTION_VISIBLE, visible);
        if (captionPanel == null)
        {
            return;
        }
        if (animate)
        {
            // Fades over 250 ms from the opposite opacity; the visibility below is set at once
            // either way.
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(250);
            captionPanel.startAnimation(fade);
        }
        captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
