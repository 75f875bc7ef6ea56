/*
 * Maps a player id to the URL of that player's picture, and a club name to a badge drawable
 * resource. Names are matched with exact equals, so case and accents must match; a null name or
 * any unlisted name gets the generic ic_badge drawable.
 */
package com.ml.mlmobile.app.utils;

import com.ml.mlmobile.R;

public class ImagesUtils {
    
    /**
     * The id is appended as given between a fixed path and ".jpg", with no encoding or null check;
     * a null id yields the text "null" in the URL.
     */
    public static String playerImageUrl(String manageligaId) {
        return "http://www.soccer-manager.example/app/images/jugadores/"+manageligaId+".jpg";
    }
    
    public static int getRealTeamIconByName(String realTeam) {
        // Null is checked before equals, because equals on a null reference would throw.
        if (realTeam!=null) {
            if (realTeam.equals("Real Madrid CF")) 
                return R.drawable.realmadrid;
            else if (realTeam.equals("Athletic de Bilbao"))
                return R.drawable.athletic;
            else if (realTeam.equals("UD Almería"))
                return R.drawable.almeria;
            else if (realTeam.equals("Atlético de Madrid"))
                return R.drawable.atletico;
            else if (realTeam.equals("FC Barcelona"))
                return R.drawable.barcelona;
            else if (realTeam.equals("Real Betis"))
                return R.drawable.betis;
            else if (realTeam.equals("Celta Vigo"))
                return R.drawable.celta;
            else if (realTeam.equals("Elche"))
                return R.drawable.elche;
            else if (realTeam.equals("Espanyol"))
                return R.drawable.espanyol;
            else if (realTeam.equals("Getafe"))
                return R.drawable.getafe;
            else if (realTeam.equals("Granada"))
                return R.drawable.granada;
            else if (realTeam.equals("UD Levante"))
                return R.drawable.levante;
            else if (realTeam.equals("Málaga"))
                return R.drawable.malaga;
            else if (realTeam.equals("Sporting de Gijón"))
                return R.drawable.sporting;
            else if (realTeam.equals("Rayo Vallecano"))
                return R.drawable.rayo;
            else if (realTeam.equals("Real Sociedad"))
                return R.drawable.realsociedad;
            else if (realTeam.equals("Sevilla"))
                return R.drawable.sevilla;
            else if (realTeam.equals("Valencia"))
                return R.drawable.valencia;
            else if (realTeam.equals("Villarreal"))
                return R.drawable.villarreal;
            else if (realTeam.equals("Córdoba CF"))
                return R.drawable.cordoba;
            else if (realTeam.equals("Deportivo"))
                return R.drawable.deportivo;
            else if (realTeam.equals("SD Eibar"))
                return R.drawable.eibar;
            else if (realTeam.equals("UD Las Palmas"))
                return R.drawable.laspalmas;
            else
                return R.drawable.ic_badge;
            
        } else {
            // Same fallback as an unlisted name, so every caller gets a valid drawable id.
            return R.drawable.ic_badge;
        }
    }
}
