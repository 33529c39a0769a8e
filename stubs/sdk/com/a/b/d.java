// Stand-in for the outside image loader (AQuery-like): only the members this app calls. The status of one request.
package com.a.b;

public class d {
	private final int code;

	d(int code) {
		this.code = code;
	}

	/** HTTP code; 200 also for a bitmap served from memory, -101 when the fetch failed, -103 when the body is no image. */
	public int h() {
		return code;
	}
}
