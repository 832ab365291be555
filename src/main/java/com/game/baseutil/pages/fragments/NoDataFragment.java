/*
 * Shows an empty-data page whose message and image can be replaced through fragment arguments. The
 * newInstance overloads store the page name, text and image id in a Bundle. onCreateView inflates
 * the layout, and onViewCreated binds the views and applies any stored text and image.
 * onActivityCreated then makes the root background transparent.
 */
package com.game.baseutil.pages.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.daltedex.dialer.base.baseutil.R;

public class NoDataFragment extends BaseFragment {
    /**
     * Bundle keys shared by the factories and onViewCreated.
     */
    public static final String EXTRA_TEXT = "extra_text";
    public static final String EXTRA_IMAGE_ID = "extra_image_id";
    public static final String EXTRA_PAGE_NAME = "extra_page_name";

    private ImageView mImage;
    private TextView mText;
    private TextView mSubText;

    public static NoDataFragment newInstance(String pageName) {
        NoDataFragment fragment = new NoDataFragment();
        Bundle extra = new Bundle();
        extra.putString(EXTRA_PAGE_NAME, pageName);
        fragment.setArguments(extra);
        return fragment;
    }

    public static NoDataFragment newInstance(String pageName, String text) {
        NoDataFragment fragment = new NoDataFragment();
        Bundle extra = new Bundle();
        extra.putString(EXTRA_PAGE_NAME, pageName);
        extra.putString(EXTRA_TEXT, text);
        fragment.setArguments(extra);
        return fragment;
    }

    /**
     * Only this overload stores an image id, so only fragments it creates replace the layout's
     * image.
     */
    public static NoDataFragment newInstance(String pageName, String text, @DrawableRes int imageId) {
        NoDataFragment fragment = new NoDataFragment();
        Bundle extra = new Bundle();
        extra.putString(EXTRA_PAGE_NAME, pageName);
        extra.putString(EXTRA_TEXT, text);
        extra.putInt(EXTRA_IMAGE_ID, imageId);
        fragment.setArguments(extra);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.baseutil_frag_no_data, container, false);
    }

    /**
     * Runs after onViewCreated, so the transparent background replaces whatever the layout set;
     * getView() is null only when no view was created.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getView() != null) {
            getView().setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImage = view.findViewById(R.id.frag_no_data_image);
        mText = view.findViewById(R.id.frag_no_data_text);
        mSubText = view.findViewById(R.id.frag_no_data_sub_text);

        // A null or empty text leaves the layout's default message in place.
        Bundle arguments = getArguments();
        String text = arguments.getString(EXTRA_TEXT);
        if (!TextUtils.isEmpty(text)) {
            mText.setText(text);
        }

        // Tests for the key, not the value, because getInt returns 0 when the key is absent and 0
        // would otherwise be passed as an image.
        if (arguments.containsKey(EXTRA_IMAGE_ID)) {
            int imageId = arguments.getInt(EXTRA_IMAGE_ID);
            mImage.setImageResource(imageId);
        }


    }
}
