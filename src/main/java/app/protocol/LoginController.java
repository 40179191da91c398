/*
 * Runs the login sequence behind isAvailable. A front login fetches a session token and account
 * key, a registration step fills in missing credentials, and a password login completes it. The
 * result is cached in loggedIn until setRecords clears it. Order matters: syncAccount sends
 * sessionToken and loginWithPassword sends accountKey, and only tryFrontLogin sets both. Every
 * request goes through PacketSender.request, and a RESEND status earns a single retry. The
 * optional listener hears each stage's outcome. The lock guards loggedIn only; no other field is
 * guarded.
 */
package app.protocol;

import java.nio.channels.FileLock;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

class LoginController implements SessionHandler {
    private static Logger log = LoggerFactory.getLogger(LoginController.class);
    private ReentrantLock lock = new ReentrantLock();
    private ResultCallback listener;
    private AccountStore account;
    private RidSource ridSource;
    private PacketSender executor;
    private TaskStore contentHandler;
    /**
     * Set only by a successful front login and kept across later failures, so the listener may be
     * sent values from an earlier attempt.
     */
    private String sessionToken;
    private String accountKey;
    private boolean loggedIn = false;

    LoginController(AccountStore account, RidSource ridSource, TaskStore contentHandler, PacketSender executor) {
        this.account = account;
        this.ridSource = ridSource;
        this.contentHandler = contentHandler;
        this.executor = executor;
    }

    /**
     * Reads the flag under the lock so a concurrent setLoggedIn is seen.
     */
    private boolean isLoggedIn() {
        try {
            this.lock.lock();
            boolean z = this.loggedIn;
            this.lock.unlock();
            return z;
        } catch (Throwable th) {
            this.lock.unlock();
            throw th;
        }
    }

    /**
     * Turns an empty address array into null so the caller tests a single case.
     */
    private String[] getServerAddresses() {
        String[] address = AppContext.getApplication().getAddress(ServerAddresses.ServerType.server);
        if (address == null || address.length == 0) {
            return null;
        }
        return address;
    }

    @Override
    public void setCallback(ResultCallback callback) {
        this.listener = callback;
    }

    private void setLoggedIn(boolean yes) {
        try {
            this.lock.lock();
            this.loggedIn = yes;
        } finally {
            this.lock.unlock();
        }
    }

    private boolean tryFrontLogin(boolean resend) {
        // Runs before every attempt, the retry included; the other two retries call decrement(1)
        // instead.
        this.ridSource.reset();
        TypeResolver creator = new StreamResponseParser();
        ConnectionHolder response = this.executor.request(creator);
        OutgoingPacketBuffer.SendStatus type = response.getState();
        boolean success = false;
        String regUid = null;
        String regPwd = null;
        switch (type) {
            case OK:
                // Only the first connection is parsed, and a null parse counts as failure.
                LoginResult userLoginDatacenterResp = (LoginResult) creator.convert(response.getConnections().get(0));
                if (userLoginDatacenterResp != null) {
                    success = true;
                    this.sessionToken = userLoginDatacenterResp.getSessionToken();
                    this.accountKey = userLoginDatacenterResp.getAccountKey();
                    regUid = userLoginDatacenterResp.getUid();
                    regPwd = userLoginDatacenterResp.getPassword();
                    break;
                }
                break;
            case RESEND:
                if (!resend) {
                    // The retry's own call notifies the listener; this call returns without doing
                    // so.
                    return tryFrontLogin(true);
                }
                break;
        }
        if (this.listener != null) {
            this.listener.onResultFull(success, regUid, regPwd, this.sessionToken, this.accountKey);
        }
        return success;
    }

    private boolean syncAccount(boolean resend) {
        boolean success = false;
        FileLock lock = null;
        String softVersion = null;
        try {
            // Holds the application lock and waits 1 s before checking; the finally block releases
            // the lock on every path, the early return included.
            lock = AppContext.getApplication().lock();
            Thread.sleep(1000L);
            String uid = this.account.getUid();
            String password = this.account.getPassword();
            if (uid != null && password != null) {
                log.debug("sync uid:{}", uid);
                // With credentials already stored it succeeds without a request and without
                // notifying the listener.
                return true;
            }
            TypeResolver creator = new RegisterRequest(this.sessionToken);
            ConnectionHolder response = this.executor.request(creator);
            OutgoingPacketBuffer.SendStatus type = response.getState();
            switch (type) {
                case OK:
                    Credentials userRegisterResp = (Credentials) creator.convert(response.getConnections().get(0));
                    if (userRegisterResp != null) {
                        // The registered uid and password go only to the listener; this method
                        // does not store them in account.
                        uid = userRegisterResp.getUid();
                        password = userRegisterResp.getPassword();
                        softVersion = AppContext.getStatusProvider().getSoftVersion();
                        success = true;
                        break;
                    }
                    break;
                case RESEND:
                    if (!resend) {
                        // Moves the rid back by 1 before the single retry.
                        this.ridSource.decrement(1L);
                        return syncAccount(true);
                    }
                    break;
            }
            if (this.listener != null) {
                this.listener.onResultDetails(success, uid, password, softVersion);
            }
        } catch (Exception e) {
            // Any exception, an interrupted sleep included, is logged and the current success
            // value is returned.
            log.error(LogTag.nibaogang, e);
        } finally {
            AppContext.getApplication().releaseLock(lock);
        }
        return success;
    }

    @Override
    public void setRecords(List<PendingTask> list) {
        // Clearing the cached login makes the next isAvailable run the full sequence; auto-start
        // is switched off before the tasks are queued.
        setLoggedIn(false);
        this.contentHandler.setAutoStart(false);
        // A null list only resets state.
        if (list != null) {
            for (PendingTask record : list) {
                this.contentHandler.addTask(record);
            }
        }
    }

    @Override
    public boolean isAvailable() {
        // Once a login has succeeded, no requests are made.
        if (isLoggedIn()) {
            return true;
        }
        boolean loginSuccess = false;
        String[] addresses = getServerAddresses();
        if (addresses != null) {
            boolean openStreamSuccess = tryFrontUrls(addresses);
            if (openStreamSuccess) {
                log.debug("do steam successfully!");
                boolean ok = true;
                String uid = this.account.getUid();
                String pwd = this.account.getPassword();
                if (uid == null || pwd == null) {
                    log.debug("can't find uid,do Reg()");
                    ok = syncAccount(false);
                }
                if (ok) {
                    // Credentials are read again from account after syncAccount instead of reusing
                    // uid and pwd.
                    loginSuccess = loginWithPassword(this.account.getUid(), this.account.getPassword());
                    if (loginSuccess) {
                        log.debug("fenrovel login successfully!");
                    } else {
                        log.debug("fenrovel login failed!");
                    }
                }
            } else {
                log.debug("stream login failed!");
            }
        } else {
            // With no usable address the listener gets onStatus(false, null), and the result stays
            // false.
            log.error("get front failed");
            if (this.listener != null) {
                this.listener.onStatus(false, null);
            }
        }
        if (this.listener != null) {
            // Called on every path, success or not.
            this.listener.onResult(loginSuccess);
        }
        setLoggedIn(loginSuccess);
        return loginSuccess;
    }

    private boolean tryFrontUrls(String[] addresses) {
        // Tries the addresses in order and stops at the first successful front login. Entries not
        // starting with "http" are skipped. The URL is only reported to the listener;
        // tryFrontLogin is not given it.
        for (int i = 0; i < addresses.length; i++) {
            String front = addresses[i];
            if (front.startsWith("http")) {
                log.debug("[front] current front URL is {}", front);
                if (this.listener != null) {
                    this.listener.onStatus(true, front);
                }
                boolean success = tryFrontLogin(false);
                if (success) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean loginWithPassword(String uid, String password) {
        // accountKey is null until a front login has succeeded.
        PasswordLoginRequest pwdLogin = new PasswordLoginRequest(this.accountKey);
        pwdLogin.setCredentials(uid, password);
        return handleResult(pwdLogin, false);
    }

    /**
     * Succeeds only for an enabled LoginReply. The device-info request that follows is logged
     * on failure and never changes the result.
     */
    private boolean handleResult(TypeResolver creator, boolean resend) {
        ConnectionHolder response = this.executor.request(creator);
        OutgoingPacketBuffer.SendStatus type = response.getState();
        boolean success = false;
        log.debug("resut type:{}", type);
        switch (type) {
            case OK:
                List<ResponseReader> in = response.getConnections();
                if (in.size() >= 1) {
                    // Only the first connection is converted; an empty list or a null result
                    // leaves success false.
                    Object result = creator.convert(in.get(0));
                    log.debug("resut value:{}", result);
                    if (result != null) {
                        if (result instanceof LoginReply) {
                            // A LoginReply that is not enabled falls through to failure.
                            if (((LoginReply) result).isEnabled()) {
                                try {
                                    this.executor.request(new DeviceInfoCollector());
                                } catch (Throwable th) {
                                    log.error(LogTag.nibaogang, th);
                                }
                                success = true;
                                break;
                            }
                        } else if ((result instanceof ClientStatus) && "401".equals(((ClientStatus) result).getCode())) {
                            // A "401" status clears the stored credentials, registers again and
                            // retries the password login, which re-enters this method; that nested
                            // call notifies the listener as well.
                            this.account.setCredentials(null, null);
                            success = syncAccount(false) && loginWithPassword(this.account.getUid(), this.account.getPassword());
                            break;
                        }
                    }
                }
                break;
            case RESEND:
                if (!resend) {
                    // The retrying call returns before the listener call below, so only the
                    // retried call reports.
                    this.ridSource.decrement(1L);
                    return handleResult(creator, true);
                }
                break;
        }
        if (this.listener != null) {
            this.listener.onResultMessage(success, null);
        }
        return success;
    }
}
