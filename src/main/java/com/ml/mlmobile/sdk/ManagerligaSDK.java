/*
 * Holds one shared object that gives access to the image loader, the auth handler and the service
 * objects through its getters. init stores the environment, passes it to ApplicationContext.init,
 * passes the Context to DBContext.initDb and NetworkHandler.getInstance, and then builds a fresh
 * shared instance whose constructor reads that environment. getInstance returns the shared
 * instance and creates one lazily if init was never called; in that case the static default
 * DEVELOPMENT applies. finish only calls DBContext.finishDb and leaves the instance in place.
 */
package com.ml.mlmobile.sdk;

import android.content.Context;

import com.ml.mlmobile.sdk.auth.AuthHandler;
import com.ml.mlmobile.sdk.network.NetworkHandler;
import com.ml.mlmobile.sdk.persistence.DBContext;
import com.ml.mlmobile.sdk.service.ApplicationContext;
import com.ml.mlmobile.sdk.service.handlers.CommunityService;
import com.ml.mlmobile.sdk.service.handlers.LoginService;
import com.ml.mlmobile.sdk.service.handlers.MarketService;
import com.ml.mlmobile.sdk.service.handlers.NewsService;
import com.ml.mlmobile.sdk.service.handlers.TeamService;
import com.ml.mlmobile.sdk.service.images.ImageLoader;

public class ManagerligaSDK {

	public static final int DEVELOPMENT = 1;
	public static final int PREPRODUCTION = 2;
	public static final int PRODUCTION = 3;
	public static final int MOCK = 4;
	
	private static ManagerligaSDK instance = null;
	private static int environment = DEVELOPMENT;
	
	
	private ImageLoader imageLoader = null;
	
	private AuthHandler authHandler = null;
	
	private LoginService loginService = null;
	private CommunityService communityService = null;
	private NewsService newsService = null;
	private MarketService marketService = null;
	private TeamService teamService = null;

	private ManagerligaSDK() {
		// In MOCK every field stays null, so each getter returns null. Any other value, including
		// one outside 1 to 4, builds the real services.
		switch (environment) {
			case MOCK:
				break;
	        default:
	        	imageLoader = new ImageLoader();
	        	authHandler = AuthHandler.getInstance();
	        	loginService = new LoginService();
	        	communityService = new CommunityService();
	        	newsService = new NewsService();
	        	marketService = new MarketService();
	        	teamService = new TeamService();
				break;
			}
	}
	
	public static ManagerligaSDK getInstance() {
		if (instance == null) {			
			instance = new ManagerligaSDK();
		}
		return instance;
	}
	
	public static void init(Context ctx, int env) {
		// This must be set before the constructor below runs, because the constructor chooses what
		// to build from it. Any previous instance is replaced.
		environment = env;
		ApplicationContext.init(env);
		DBContext.initDb(ctx);
		NetworkHandler.getInstance(ctx);
		instance = new ManagerligaSDK();
	}
	
	public static void finish() {
		DBContext.finishDb();
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public AuthHandler getAuthHandler() {
		return authHandler;
	}
	
	public LoginService getLoginService() {
		return loginService;
	}

	public CommunityService getCommunityService() {
		return communityService;
	}

	public NewsService getNewsService() {
		return newsService;
	}

	public MarketService getMarketService() {
		return marketService;
	}

	public TeamService getTeamService() {
		return teamService;
	}
	
	
}
