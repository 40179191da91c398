package com.selrorix.common.lib.abs;

import android.content.Context;
import android.content.Intent;

import com.selrorix.framework.provider.intf.IModuleProvider;
import com.selrorix.framework.provider.intf.IStatusProvider;
import com.selrorix.plugin.module.IModule;

import app.protocol.Logger;
import app.protocol.LoggerFactory;
import app.protocol.ProviderRegistry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.channels.FileLock;

/**
 * Base of every module provider. ModuleName.getModule calls createModule on each lookup, so
 * onCreate runs once, on the first one; finishModule/destroyModule run onStop once a module was
 * created. Enable and exist come from the module's ModuleName. The lock is a file lock per module,
 * so processes sharing the module's files take turns.
 */
public abstract class AbstractModuleProvider implements IModuleProvider {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractModuleProvider.class);
    private volatile boolean created = false;

    protected void onCreate() {
    }

    protected void onStop() {
    }

    @Override
    public void createModule() {
        if (created) {
            return;
        }
        synchronized (this) {
            if (!created) {
                created = true;
                onCreate();
            }
        }
    }

    @Override
    public void startModule() {
        createModule();
    }

    @Override
    public void startModule(Intent intent) {
        startModule();
    }

    @Override
    public void finishModule() {
        if (created) {
            created = false;
            onStop();
        }
    }

    @Override
    public void terminateModule() {
        finishModule();
    }

    @Override
    public void destroyModule() {
        finishModule();
    }

    @Override
    public Context getContext() {
        return ProviderRegistry.getAppContext();
    }

    @Override
    public IStatusProvider.ProcessType startProcess() {
        return IStatusProvider.ProcessType.unknown;
    }

    @Override
    public boolean isAutoCreate() {
        return true;
    }

    @Override
    public IModule proxyModule() {
        return null;
    }

    @Override
    public boolean isEnable() {
        return moduleName().isEnable();
    }

    @Override
    public boolean isExist() {
        return moduleName().isExist();
    }

    private File lockFile() {
        return new File(getContext().getFilesDir(), moduleName().name() + ".lock");
    }

    @Override
    public FileLock lock() throws FileNotFoundException {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(lockFile(), "rw");
            return file.getChannel().lock();
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            closeQuietly(file);
            LOG.warn("lock {} failed {}", moduleName(), e);
            return null;
        } catch (RuntimeException e) {
            closeQuietly(file);
            throw e;
        }
    }

    @Override
    public FileLock tryLock() throws IOException {
        RandomAccessFile file = new RandomAccessFile(lockFile(), "rw");
        FileLock fileLock = null;
        try {
            fileLock = file.getChannel().tryLock();
        } finally {
            if (fileLock == null) {
                closeQuietly(file);
            }
        }
        return fileLock;
    }

    private static void closeQuietly(RandomAccessFile file) {
        if (file == null) {
            return;
        }
        try {
            file.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void releaseLock(FileLock fileLock) {
        if (fileLock == null) {
            return;
        }
        try {
            fileLock.release();
            fileLock.channel().close();
        } catch (IOException e) {
            LOG.warn("release {} failed {}", moduleName(), e);
        }
    }

    /** Calls through the proxy land on this provider's own method of the same signature. */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        return method.invoke(this, args);
    }
}
