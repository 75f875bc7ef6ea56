/*
 * One bottom bar tab: inflates an icon-and-label layout and fills it from the given text and
 * drawable resource.
 */
package com.ml.mlmobile.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ml.mlmobile.R;

public class BottomBarItem extends RelativeLayout {

    TextView text;
    ImageView image;

    public BottomBarItem(Context context, String sText, int imageResource) {
        super(context);

        init(sText, imageResource);
    }

    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        init("", -1);
    }

    private void init(String sText, int imageResource)
    {
        // Inflating first is needed because image and text are found in this layout.
        inflate(getContext(), R.layout.view_bottom_item, this);

        image = (ImageView) findViewById(R.id.image);
        text = (TextView) findViewById(R.id.text);

        image.setImageResource(imageResource);
        text.setText(sText);
    }
}
