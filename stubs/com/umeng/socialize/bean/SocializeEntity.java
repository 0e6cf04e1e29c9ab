// Stand-in for Umeng socialize's SocializeEntity (com.umeng.socialize.bean): the shared item of one
// service descriptor, handed to share listeners.
package com.umeng.socialize.bean;

public class SocializeEntity {
	private final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
