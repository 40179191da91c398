package com.selrorix.component.push.intf;

import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.AbstractProtocolBean;
import app.protocol.StatefulTask;
import app.protocol.Types;

/**
 * The push module: one content handler per push content type, and the UA report sent once a
 * device has registered.
 */
public interface IPushProvider extends IModuleProvider {
    <T extends StatefulTask<?>> T getContentHandler(Types.ContentType pushContentType);

    void initContentHandler(StatefulTask<? extends AbstractProtocolBean> task);

    void sendUAWhenRegister();
}
