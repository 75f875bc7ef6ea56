/*
 * Declares the isValid check and keeps it out of Jackson output through @JsonIgnore.
 */
package com.ml.mlmobile.sdk.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

public interface Validable {
	@JsonIgnore
	public Boolean isValid();
}
