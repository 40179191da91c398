/*
 * Turns login and registration results into stored state, acting only when a result succeeded.
 * Successful results write the channel, session key, uid, password or base URL into the shared
 * AccountStore. A plain success also switches the client's task store to auto-start, and
 * onResultMessage ignores its input.
 */
package app.protocol;

class LoginCallbackAdapter implements ResultCallback {
    final ProtocolClient client;
    final AccountStore account;

    LoginCallbackAdapter(ProtocolClient client, AccountStore account) {
        this.client = client;
        this.account = account;
    }

    @Override
    public void onResult(boolean succeeded) {
        if (succeeded) {
            client.taskStore.setAutoStart(true);
        }
    }

    @Override
    public void onResultMessage(boolean succeeded, String message) {
    }

    @Override
    public void onResultFull(boolean succeeded, String channel, String ud, String reserved1, String reserved2) {
        if (succeeded) {
            account.setChannel(channel);
            account.setSessionKey(ud);
        }
    }

    @Override
    public void onResultDetails(boolean succeeded, String uid, String password, String reg_version) {
        if (succeeded) {
            ProtocolClient.LOG.debug("reg result java : uid : {} , password : {}", uid, password);
            account.setUidAndPassword(uid, password);

            // reg_version is saved only when present; a null value leaves any earlier stored value
            // untouched.
            if (reg_version != null) {
                UserInfoStore store = new UserInfoStore();
                store.saveValue("reg_version", reg_version);
            }

            // The UA is sent only after the uid and password have been stored.
            AppContext.getUaHelper().sendUAWhenRegister();
        }
    }

    @Override
    public void onStatus(boolean status, String url) {
        if (status) {
            // updating packet urls...
            account.setBaseUrl(url);
            ProtocolClient.LOG.debug("[stream]  stream packet URL : {}", account.getUrl());
        }
    }
}
