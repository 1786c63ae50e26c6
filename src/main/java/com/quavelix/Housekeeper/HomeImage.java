/*
 * Declares an empty serializable type with no fields or methods.
 */
package com.quavelix.Housekeeper;

import java.io.Serializable;

public class HomeImage implements Serializable{
	
}
