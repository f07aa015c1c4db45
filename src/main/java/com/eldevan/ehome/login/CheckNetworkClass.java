/*
 * An empty class that has only a no-argument constructor and no behavior.
 */
package com.eldevan.ehome.login;

public class CheckNetworkClass {

	public CheckNetworkClass() {
	}

}
