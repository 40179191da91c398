/*
 * Mix-music response for recommended playlists, with playlists and ntof directly under data. The
 * getters fall back to null or -1 when data is missing. The setters call checkData first, so they
 * also work on a freshly built bean.
 */
package com.ralsadex.mie.launcher.lscreen.support.bean;

import java.util.List;

public class MixMusicRecommentBean extends IMixBeans {
	private DataContent data;

	@Override
	public boolean isLoginChanged(){
		return data != null && data.isLoginChanged();
	}

	@Override
	public int getOffset() {
		// A missing payload reports -1, matching the default ntof of a new DataContent.
		return data != null ? data.getNtof() : -1;
	}

	@Override
	public List<MixPlaylistsEntity> getMixDatas() {
		return data != null
				&& data.getPlaylists() != null ?
				data.getPlaylists() : null;
	}

	/**
	 * Creates data on demand; unlike the latest bean, there is no second level to build.
	 */
	private void checkData(){
		if(data == null){
			data = new DataContent();
		}
	}

	@Override
	public void setMixDatas(List<MixPlaylistsEntity> lists) {
		checkData();

		data.setPlaylists(lists);
	}

	@Override
	public void setOffset(int nextOffset) {
		checkData();

		data.setNtof(nextOffset);
	}

	public void setData(DataContent data) {
		this.data = data;
	}

	public DataContent getData() {
		return data;
	}

	public static class DataContent {
		private List<MixPlaylistsEntity> playlists;
		private boolean isLoginChanged;

		/**
		 * Starts at -1 so a response without ntof reads the same as having no payload.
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

		public boolean isLoginChanged() {
			return isLoginChanged;
		}

		public void setIsLoginChanged(boolean isChanged) {
			this.isLoginChanged = isChanged;
		}

	}
}
