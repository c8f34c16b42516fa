package com.lanravo.api.sce.prpc;

/**
 * Thrown by a VLink call when virtual links are disabled on the SCE.
 */
public class VLinkDisabledException extends Exception {

	private static final long serialVersionUID = 6004813170926385261L;

	public VLinkDisabledException() {
		super("virtual links are disabled on the SCE");
	}
}
