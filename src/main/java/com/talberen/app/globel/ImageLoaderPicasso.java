package com.talberen.app.globel;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.talberen.app.R;

/**
 * Loads a profile image from its URL, with the user placeholder while loading, on failure and
 * when there is no URL.
 */
public class ImageLoaderPicasso {

    public static void loadImage(Context context, ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.ic_user);
        } else {
            Picasso.with(context).load(url).placeholder(R.drawable.ic_user).error(R.drawable.ic_user).into(imageView);
        }
    }
}
