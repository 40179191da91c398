/*
 * Stores the music list in LScreenDB under the Extra key "Music" and keeps the tracks the user
 * removed under "Deleted". addCacheData replaces every Music row with the response's list.
 * findCacheData reads the Music rows and drops any whose data matches a Deleted row, ignoring
 * case. deleteMusic, on a background AsyncTask, records the track as Deleted and removes it from
 * Music. Because of the filter, a track removed once stays hidden even after a later response
 * inserts it again.
 */
package com.ralsadex.mie.launcher.lscreen.support.cache;

import android.os.AsyncTask;

import com.ralsadex.mie.launcher.lscreen.support.bean.MusicBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.MusicBeans;
import com.ralsadex.mie.launcher.lscreen.support.network.cache.ICacheUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.extra.Extra;
import com.ralsadex.mie.launcher.lscreen.support.utils.LScreenDB;

import java.util.ArrayList;
import java.util.List;

public class MusicCacheUtility implements ICacheUtility {

    @SuppressWarnings("unchecked")
    @Override
    public <T> Cache<T> findCacheData(Setting setting,
            com.ralsadex.mie.launcher.lscreen.support.network.http.Params params, Class<T> type) {
        if (LScreenDB.getDB() == null) {
            return null;
        }
        boolean hasdeleted = Boolean.parseBoolean((String) params.getParameter("filter"));

        // The lookup selects MusicBean rows whose com_m_common_key column equals "Music".
        String where = String.format(" %s = ? ",
                "com_m_common_key");
        String[] whereary = {
                "Music"
        };
        List<?> musicbeans = LScreenDB.getDB().select(MusicBean.class, where, whereary);
        
        // An empty or null result means no cache hit, and the Deleted list is not read at all.
        if (musicbeans != null && musicbeans.size() > 0) {
            MusicBeans beans = new MusicBeans();
            beans.setData(new MusicBeans.Data());
            beans.setCache(true);
            
            beans.getData().setMusicList(new ArrayList<MusicBean>());
            
            List<?> deletedlist = LScreenDB.getDB().select(
                    new Extra(null ,
                    "Deleted"), MusicBean.class);
            if (deletedlist != null && deletedlist.size() > 0) {
                // Each cached track is compared with every deleted one. For example, a deleted row
                // with data "a.mp3" hides a cached "A.MP3".
                for (Object musicbeanA : musicbeans) {
                    boolean deleted = false;
                    for (MusicBean a : (List<MusicBean>) deletedlist) {
                        if (((MusicBean) musicbeanA).getData().equalsIgnoreCase(a.getData())) {
                            deleted = true;
                            break;
                        }
                    }
                    if (!deleted) {
                        beans.getData().getMusicList().add((MusicBean) musicbeanA);
                    }
                }
            } else {
                // With nothing deleted, all rows are returned. The double cast turns the wildcard
                // list into a list of MusicBean.
                beans.getData().getMusicList().addAll((List<MusicBean>) (Object) musicbeans);
            }
            return new Cache<T>((T) beans, false);
        }
        return null;
    }

    @Override
    public void addCacheData(Setting setting, com.ralsadex.mie.launcher.lscreen.support.network.http.Params params,
            Object response) {
        // The response is cast before the database check, so a wrong type fails even when there is
        // no database.
        MusicBeans beans = (MusicBeans) response;
        if (LScreenDB.getDB() == null) {
            return ;
        }
        // Clearing first and then inserting replaces the whole list, so tracks missing from the
        // response disappear from the cache.
        LScreenDB.getDB().deleteAll(
                new Extra(null,
                "Music"), MusicBean.class);
        LScreenDB.getDB().insert(
                new Extra(null,
                "Music"),
                beans.getData().getMusicList());
    }
    
    
    public static void deleteMusic(final MusicBean bean) {
        if (LScreenDB.getDB() == null) {
            return ;
        }
        // Both writes run off the calling thread, so a findCacheData call made right after this
        // may still see the track.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // The Deleted record is written before the Music row is removed, so the filter in
                // findCacheData already covers the track at that point.
                LScreenDB.getDB().insert(
                        new Extra(null,
                        "Deleted"),
                        new MusicBean[]{bean});
                
                LScreenDB.getDB().deleteById(
                        new Extra(null,
                        "Music"),
                        MusicBean.class, bean.getId());
                return null;
            }
            
        }.execute();
    }

}
