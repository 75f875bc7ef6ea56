package com.ml.mlmobile.app.utils;

import com.ml.mlmobile.app.Constants;

import java.util.HashMap;

/**
 * Utilities class for some soccer common operations
 */
public class SoccerUtils {
	
	/**
	 * Built lazily on the first call. Unknown names, including case differences, return null, so
	 * unboxing the result into an int throws.
	 */
	private static HashMap<String, Integer> positionIntString = null;
	
	/**
	 * Method to convert a position string to an integer value:
	 * Entrenador=0
   	 * Portero=1
   	 * Defensa=2
   	 * Centrocampista=3
   	 * Delantero=4
	 */
	public static Integer getIntPosition(String position) {
		if (positionIntString==null) {
			positionIntString = new HashMap<String, Integer>();
			positionIntString.put(Constants.COACH, 0);
			positionIntString.put(Constants.GOALKEEPER, 1);
			positionIntString.put(Constants.DEFENSE, 2);
			positionIntString.put(Constants.MIDFIELDER, 3);
			positionIntString.put(Constants.FORWARD, 4);
		}
		
		return positionIntString.get(position);
	}

}
