/*
 * Holds app-wide constant values: consumer credentials, environment codes, Intent extra keys, an
 * error code, player position labels, public-round parameters, analytics screen names and the
 * transition-animation extra key. None of it has state, and code that writes and reads an extra
 * must use the same key string.
 */
package com.ml.mlmobile.app;

public class Constants {

    // APPLICATION MANAGEMENT CONSTANTS
    public static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
    public static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";


    /* ENVIRONMENTS */
    public static final int DEVELOPMENT = 0;
    public static final int PREPRODUCTION = 1;
    public static final int PRODUCTION = 2;

    public static final float PORTRAIT_ASPECT_RATIO = 1.33F;

    // EXTRAS
    public static final String EXTRA_COMUNIDAD = "comunidadBean";
    /**
     * MLDrawerActivity puts the community bean under EXTRA_COMUNIDAD and a boolean under
     * EXTRA_CHANGE_COMMUNITY, true for drawer community entries and false otherwise.
     */
    public static final String EXTRA_CHANGE_COMMUNITY = "changing_community";
    public static final String EXTRA_TEAM_ID = "teamId";
    public static final String EXTRA_PLAYER_ID = "player_id";
    public static final String EXTRA_PLAYER_IMAGE_URL = "player_image_url";
    public static final String EXTRA_SEARCH_FILTER = "searchFilter";

    public static final String ERROR_KO001 = "KO001";

    // PLAYERS
    public static final String DEFENSE = "Defensa";
    /**
     * Position labels are Spanish text values and match only the exact same strings.
     */
    public static final String GOALKEEPER = "Portero";
    public static final String MIDFIELDER = "Centrocampista";
    public static final String FORWARD = "Delantero";
    public static final String COACH = "Entrenador";


    // PUBLIC ROUNDS PARAMETERS
    public static final int PUBLIC_ROUNDS_PAUSE = 2;
    public static final int PUBLIC_ROUNDS_LEAGUE = 8;


    //Analytics calls
    public static final String GA_TEAM = "Team";
    /**
     * Screen names passed to analytics calls; each value identifies one screen.
     */
    public static final String GA_BUY = "Buy";
    public static final String GA_SELL = "Sell";
    public static final String GA_STANDING = "Standing";
    public static final String GA_OFFERS = "Offers";
    public static final String GA_ADD_NEWS = "NewsAdd";
    public static final String GA_NEWS = "News";
    public static final String GA_ECONOMY = "Economy";

    // Transition animation
    public static final String ANIMATION_TRANSITION = "animation";
}
