/*
 * Persists a front address string together with the time it was saved. The store's name includes
 * the app version code, so values saved under another version code are not read.
 */
package app.protocol;

public class FrontAddressCache extends SharedPreferencesHelper{

    private static Logger LOG = LoggerFactory.getLogger(FrontAddressCache.class);


    public FrontAddressCache(){
        super("front_address_" + ProviderRegistry.getStatusProvider().getVersionCode());
    }

    public void saveAddresses(String address){
        edit().putString("FRONT_ADDRESSES", address).putLong("FRONT_TIME", System.currentTimeMillis()).commit();
    }

    public long getSavedTime(){
        // 0 means nothing has been saved yet.
        return getLong("FRONT_TIME", 0);
    }

    public String getSavedAddresses(){
        return getString("FRONT_ADDRESSES", null);
    }
}
