/*
 * Checkable row for choosing a player: the player's name is shown in a CheckedTextView next to
 * their photo. The photo loads asynchronously through the SDK image loader. When no photo URL is
 * set, the URL is built from the player id. If loading fails, or there is no player, the account
 * icon is shown instead.
 */
package com.ml.mlmobile.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ml.mlmobile.R;
import com.ml.mlmobile.app.utils.ImagesUtils;
import com.ml.mlmobile.sdk.ManagerligaSDK;
import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.model.deporte.JugadorBean;
import com.ml.mlmobile.sdk.service.ImageResponseListener;

public class ChoicePlayerView extends RelativeLayout {

    public ChoicePlayerView(Context context) {
        super(context);
    }

    public ChoicePlayerView(Context context, JugadorBean player) {
        super(context);

        // Must come before the lookups below, which include the platform text1 id that this layout
        // is expected to contain.
        inflate(context, R.layout.choice_player, this);

        if (player != null) {
            // Sección encargada de cargar la imagen
            String urlImage = player.getUrlFoto();
            // Null and empty URLs both take the id-based fallback.
            if (urlImage == null || (urlImage != null && urlImage.isEmpty()))
                urlImage = ImagesUtils.playerImageUrl(String.valueOf(player.getId()));

            // Para cargar la imagen desde la web
            ManagerligaSDK.getInstance().getImageLoader().getImage(urlImage, new ImageResponseListener() {
                // The callback can fire after the constructor has returned, so the image is looked
                // up again at that point.
                @Override
                public void onResponse(Bitmap image) {
                    ((ImageView) findViewById(R.id.player_image)).setImageBitmap(image);
                }

                // Same white-backed account icon as the null-player branch below.
                @Override
                public void onError(ManagerligaException exception) {
                    ((ImageView) findViewById(R.id.player_image)).setBackgroundResource(android.R.color.white);
                    ((ImageView) findViewById(R.id.player_image)).setImageResource(R.drawable.ic_account);
                }
            });

            ((CheckedTextView) findViewById(android.R.id.text1)).setText(player.getNombre());
        }

        else {
            ((CheckedTextView) findViewById(android.R.id.text1)).setText("");
            ((ImageView) findViewById(R.id.player_image)).setBackgroundResource(android.R.color.white);
            ((ImageView) findViewById(R.id.player_image)).setImageResource(R.drawable.ic_account);
        }
    }
}
