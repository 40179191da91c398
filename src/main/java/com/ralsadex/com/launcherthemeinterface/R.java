package com.ralsadex.com.launcherthemeinterface;

public final class R {

	private R() {
	}
}
