/*
 * Stand-in for Google Tag Manager (not served on Maven Central): the container comes from the
 * bundled default container resource; pushed events are only logged. See the README.
 */
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Status;

public class ContainerHolder {

	public interface ContainerAvailableListener {
		void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
	}

	private final Container container;
	private final Status status;

	ContainerHolder(Container container, Status status) {
		this.container = container;
		this.status = status;
	}

	public Container getContainer() {
		return container;
	}

	public Status getStatus() {
		return status;
	}

	public void setContainerAvailableListener(ContainerAvailableListener listener) {
		// the default container never refreshes
	}
}
