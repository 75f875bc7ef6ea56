/*
 * Holds header names and URL path segments for the backend API. BaseRequest reads the user, pwd
 * and token header names from here. The network handlers instead write their paths as literal
 * strings, so changing a segment here does not change the URLs they request. Segments are meant to
 * be joined by concatenation, with each group's base first.
 */
package com.ml.mlmobile.sdk.network;

public class NetworkConstants {
	
	/**
	 * This cookie header name is not referenced by BaseRequest, whose addCookie adds nothing.
	 */
	public static final String COOKIE_KEY = "Cookie";
	public static final String HEADER_USER = "user";
	public static final String HEADER_PWD = "pwd";
	/**
	 * The token header carries the bearer token on every request except sign-in.
	 */
	public static final String HEADER_AUTHORIZATION = "token";
	/**
	 * BaseRequest does not prepend this prefix; it sends the token value exactly as it was given.
	 */
	public static final String HEADER_AUTHORIZATION_VALUE_PREFIX = "Bearer ";
	
	// Servicios
	public static final String SERVICE_LOGIN = "/auth";
	/**
	 * Appended to SERVICE_LOGIN, these form paths such as "/auth/signin", which matches the
	 * literal used by LoginNetworkHandler.
	 */
	public static final String SERVICE_LOGIN_USER = "/user";
	public static final String SERVICE_LOGIN_SIGNIN = "/signin";
	public static final String SERVICE_LOGIN_SIGNOUT = "/signout";
	public static final String SERVICE_LOGIN_CREATE = "/create";
	
	public static final String SERVICE_NEWS = "/news";
	public static final String SERVICE_NEWS_SAVE = "/save";
	/**
	 * This is a query-parameter prefix ending in "=", not a path segment, so a page number follows
	 * it directly, e.g. "numPagina=2".
	 */
	public static final String SERVICE_NEWS_PAGINA = "numPagina=";
	
	public static final String SERVICE_TEAM = "/equipo";
	public static final String SERVICE_TEAM_PLAYERS = "/jugadores";
	public static final String SERVICE_TEAM_PLAYER = "/jugador";
	public static final String SERVICE_TEAM_LINE_UP = "/alineacion";
	/**
	 * Both line-up constants hold the same segment, so reading and posting a line-up share one
	 * path and differ only by HTTP method.
	 */
	public static final String SERVICE_TEAM_POST_LINE_UP = "/alineacion";
	public static final String SERVICE_TEAM_PLAYERS_POINTS = "/jugadorespuntos";
	
	/**
	 * Joining the base with a segment gives "/comunidad" + "/join" = "/comunidad/join", the same
	 * path CommunityNetworkHandler writes literally.
	 */
	public static final String SERVICE_COMMUNITY = "/comunidad";
	public static final String SERVICE_COMMUNITY_CREATE = "/create";
	public static final String SERVICE_COMMUNITY_JOIN = "/join";
	public static final String SERVICE_COMMUNITY_TEAM_PLAYERS = "/jugadores";
	public static final String SERVICE_COMMUNITY_TEAM = "/equipo";
	public static final String SERVICE_COMMUNITY_ROUNDS = "/jornadas";
	public static final String SERVICE_COMMUNITY_CLASSIFICATION = "/clasificacion";
	public static final String SERVICE_COMMUNITY_TEAM_POINTS = "/teampoints";
	public static final String SERVICE_COMMUNITY_TYPES = "/tipodeportes";
	public static final String SERVICE_COMMUNITY_SEARCH = "/search";
	
	/**
	 * Joining the base with a segment gives "/market" + "/acceptbids" = "/market/acceptbids", the
	 * path MarketNetworkHandler builds before appending the community id.
	 */
	public static final String SERVICE_MARKET = "/market";
	public static final String SERVICE_MARKET_ADD_TO_MARKET = "/addtomarket";
	public static final String SERVICE_MARKET_ECONOMY_STATUS = "/economystatus";
	public static final String SERVICE_MARKET_PLAYERS_FOR = "/playersformarket";
	public static final String SERVICE_MARKET_BIDS = "/bids";
	public static final String SERVICE_MARKET_OFFERS = "/offers";
	public static final String SERVICE_MARKET_ACTIVE_BIDS = "/activebids";
	public static final String SERVICE_MARKET_ACCEPT_BIDS = "/acceptbids";
	public static final String SERVICE_MARKET_REMOVE_BIDS = "/removebids";
   
	
}
