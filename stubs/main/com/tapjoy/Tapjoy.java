// Stand-in for Tapjoy's SDK (served by no registry): there is no Tapjoy native library to load here.
package com.tapjoy;

public class Tapjoy {
	public static void loadSharedLibrary() {
	}
}
