/*
 * Draws a player placed on the field as a card with photo, name and team badge, built once in the
 * constructor. It works the same way as BenchPlayerView, with its own layout. The photo is
 * requested from the SDK image loader and set when the callback arrives. A failed load, or a null
 * player, shows a placeholder.
 */
package com.ml.mlmobile.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ml.mlmobile.R;
import com.ml.mlmobile.app.utils.ImagesUtils;
import com.ml.mlmobile.sdk.ManagerligaSDK;
import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.model.deporte.JugadorBean;
import com.ml.mlmobile.sdk.service.ImageResponseListener;

public class FieldPlayerView extends RelativeLayout {

    /**
     * Only calls the superclass and inflates nothing, so the view stays empty.
     */
    public FieldPlayerView(Context context) {
        super(context);
    }

    public FieldPlayerView(Context context, JugadorBean player) {
        super(context);

        // Inflating comes first since every lookup below targets views from this layout.
        inflate(context, R.layout.field_player, this);

        if (player != null)
        {

            // Sección encargada de cargar la imagen
            String urlImage = player.getUrlFoto();
            // A missing or empty photo URL is replaced by one derived from the player id.
            if (urlImage == null || (urlImage != null && urlImage.isEmpty()))
                urlImage = ImagesUtils.playerImageUrl(String.valueOf(player.getId()));

            // Para cargar la imagen desde la web
            ManagerligaSDK.getInstance().getImageLoader().getImage(urlImage, new ImageResponseListener() {
                // This arrives asynchronously, after construction, and only replaces the bitmap.
                @Override
                public void onResponse(Bitmap image) {
                    ((ImageView) findViewById(R.id.player_image)).setImageBitmap(image);
                }

                // On failure the image gets a white background and the account icon.
                @Override
                public void onError(ManagerligaException exception) {
                    ((ImageView) findViewById(R.id.player_image)).setBackgroundResource(android.R.color.white);
                    ((ImageView) findViewById(R.id.player_image)).setImageResource(R.drawable.ic_account);
                }
            });

            ((TextView) findViewById(R.id.player_name)).setText(player.getNombre());
            ((ImageView) findViewById(R.id.player_team_badge)).setImageResource(ImagesUtils.getRealTeamIconByName(player.getEquipoReal().getDescripcion()));
        }
        else {
            ((TextView) findViewById(R.id.player_name)).setText("");
            ((ImageView) findViewById(R.id.player_image)).setBackgroundResource(android.R.color.white);
            ((ImageView) findViewById(R.id.player_image)).setImageResource(R.drawable.ic_account);
            ((ImageView) findViewById(R.id.player_team_badge)).setImageResource(R.drawable.ic_badge);
        }
    }
}
