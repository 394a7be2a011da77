package com.pelletix.advilPM.gtm;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Keeps the ContainerHolder that SplashScreen loaded, for the rest of the process.
 */
public class ContainerHolderSingleton {

	private static ContainerHolder containerHolder;

	private ContainerHolderSingleton() {
	}

	public static void setContainerHolder(ContainerHolder c) {
		containerHolder = c;
	}
}
