/*
 * Push module provider. onCreate registers protocols, opens the "push" database through
 * PushDBHelper, hands three push tasks to the task provider, and registers PushContentHandler.
 * Content handlers live in one static map keyed by content type and shared by all instances. Each
 * type can be registered once and must be registered before it is looked up.
 */
package com.selrorix.component.push;

import com.selrorix.common.lib.abs.AbstractModuleProvider;
import com.selrorix.component.push.database.PushDBHelper;
import com.selrorix.component.push.intf.IPushProvider;
import com.selrorix.framework.provider.intf.IModuleProvider.ModuleName;

import app.protocol.AbstractProtocolBean;
import app.protocol.AppContext;
import app.protocol.PushContentHandler;
import app.protocol.LoggerFactory;
import app.protocol.Logger;
import app.protocol.ProtocolRegistry;
import app.protocol.PushMessageTask;
import app.protocol.StatefulTask;
import app.protocol.Types;
import app.protocol.UaTimerTask;

import java.util.concurrent.ConcurrentHashMap;

public class PushProvider extends AbstractModuleProvider implements IPushProvider {

	private static Logger log = LoggerFactory.getLogger(PushProvider.class);

	private static ConcurrentHashMap<Types.ContentType, StatefulTask<?>> contentHandlerMap = new ConcurrentHashMap<Types.ContentType, StatefulTask<?>>();

	private void initPushTask() {
		log.warn("initPushTask");
		AppContext.getTaskProvider().initSelrorixTask(new PushMessageTask());
		AppContext.getTaskProvider().initSelrorixTask(new app.protocol.PushProvider());
		AppContext.getTaskProvider().initSelrorixTask(new UaTimerTask());
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends StatefulTask<?>> T getContentHandler(Types.ContentType pushContentType) {
		log.debug("getContentHandler pushContentType = {}", pushContentType);
		StatefulTask<?> contentHandler = contentHandlerMap.get(pushContentType);
		if (contentHandler == null) {
			throw new RuntimeException();
		}
		return (T) contentHandler;
	}

	@Override
	public void initContentHandler(StatefulTask<? extends AbstractProtocolBean> task) {
		// The key is whatever the task returns from getResult. A second task with the same key
		// throws RuntimeException instead of replacing the first.
		Types.ContentType key = task.getResult();
		if (contentHandlerMap.containsKey(key)) {
			throw new RuntimeException();
		}
		contentHandlerMap.put(key, task);
		log.debug("put module name:{},handler:{}",key, task);
	}


	@Override
	public ModuleName moduleName() {
		return ModuleName.push;
	}

	@Override
	public void onCreate() {
		// 注册协议
		new ProtocolRegistry().registerProtocols();
		// 注册存储类
		AppContext.getDatabaseProvider().initDB("push", PushDBHelper.class);
		// 注册task
		initPushTask();
		// 初始化push任务handler
		initContentHandler(new PushContentHandler());
	}

	@Override
	public void sendUAWhenRegister() {
		log.warn("sendUAWhenRegister");
		// Runs a new UA timer task flagged for registration.
		AppContext.getTaskProvider().execute(new UaTimerTask().setRegister(true));
	}

}
