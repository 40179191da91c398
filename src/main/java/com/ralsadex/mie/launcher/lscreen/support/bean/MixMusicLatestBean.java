/*
 * Mix-music response for the latest playlists, where the payload sits two levels deep in
 * data.latest. The getters walk that chain and return null or -1 when a link is missing. The
 * setters first call checkData to build any missing level, so a new bean can be filled without a
 * parsed response.
 */
package com.ralsadex.mie.launcher.lscreen.support.bean;

import java.util.List;

public class MixMusicLatestBean extends IMixBeans {
	private DataContent data;

	@Override
	public boolean isLoginChanged(){
		// False when data is missing, so a bean without a payload never signals a login change.
		return data != null && data.isLoginChanged();
	}

	@Override
	public int getOffset() {
		// Returns -1 when data or latest is missing, the same value LatestEntity starts with; a
		// caller cannot tell "no data" from "no offset set".
		return data != null
				&& data.getLatest() != null ? data.getLatest().getNtof() : -1;
	}

	@Override
	public List<MixPlaylistsEntity> getMixDatas() {
		return data != null
				&& data.getLatest() != null
				&& data.getLatest().getPlaylists() != null ? data.getLatest()
				.getPlaylists() : null;
	}

	/**
	 * Builds data and latest whenever either is missing, so both setters
	 * always have a LatestEntity to write to.
	 */
	private void checkData(){
		if(data == null){
			data = new DataContent();
		}
		if(data.getLatest() == null){
			data.setLatest(new DataContent.LatestEntity());
		}
	}

	@Override
	public void setMixDatas(List<MixPlaylistsEntity> lists) {
		// Without checkData this would throw NullPointerException on a bean built by hand instead
		// of parsed.
		checkData();

		data.getLatest().setPlaylists(lists);
	}

	@Override
	public void setOffset(int nextOffset) {
		checkData();

		data.getLatest().setNtof(nextOffset);
	}

	public void setData(DataContent data) {
		this.data = data;
	}

	public DataContent getData() {
		return data;
	}

	public static class DataContent {
		private LatestEntity latest;
		private boolean isLoginChanged;

		public void setLatest(LatestEntity latest) {
			this.latest = latest;
		}

		public LatestEntity getLatest() {
			return latest;
		}

		public boolean isLoginChanged() {
			return isLoginChanged;
		}

		public void setIsLoginChanged(boolean isChanged) {
			this.isLoginChanged = isChanged;
		}

		public static class LatestEntity {
			private List<MixPlaylistsEntity> playlists;
			/**
			 * Starts at -1 so a parsed response without ntof reads the same as a missing payload.
			 */
			private int ntof = -1;

			public void setNtof(int ntof) {
				this.ntof = ntof;
			}

			public void setPlaylists(List<MixPlaylistsEntity> playlists) {
				this.playlists = playlists;
			}

			public int getNtof() {
				return ntof;
			}

			public List<MixPlaylistsEntity> getPlaylists() {
				return playlists;
			}
		}
	}

}
