package com.lanravo.api.sce.prpc;

/**
 * Thrown by a VLink call when the API is not in VLink mode.
 */
public class VLinkModeException extends Exception {

	private static final long serialVersionUID = -1702541870384745913L;

	public VLinkModeException() {
		super("the API is not in VLink mode");
	}
}
