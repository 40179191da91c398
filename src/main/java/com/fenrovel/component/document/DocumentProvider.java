/*
 * Maps a fixed set of document names to XML file path templates, reads, writes, deletes and
 * locates those files, and encrypts and decrypts their bytes. getPathFileData turns a name into a
 * KeyFormatter, and each public operation fills that template with a key or locale to get a
 * concrete path. getDocumentData parses that path and, when nothing comes back, falls back to
 * en_US and then zh_CN. encrypt works only in release builds and always uses the first header and
 * key. decrypt chooses among four header and key pairs by the data's header and returns
 * unrecognised data unchanged.
 */
package com.fenrovel.component.document;

import com.selrorix.common.lib.abs.AbstractModuleProvider;
import com.selrorix.common.lib.intf.provider.IDocumentProvider;
import com.selrorix.framework.provider.intf.IModuleProvider;
import com.selrorix.framework.provider.intf.IStatusProvider;

import app.protocol.AppContext;
import app.protocol.CipherUtil;
import app.protocol.DataCodec;
import app.protocol.FileUtils;
import app.protocol.XmlDataHelper;
import app.protocol.JsonDataMapper;
import app.protocol.KeyFormatter;
import app.protocol.LogTag;
import app.protocol.Logger;
import app.protocol.LoggerFactory;
import app.protocol.PathUtil;
import app.protocol.PayloadUnpacker;
import app.protocol.DataHelper;
import app.protocol.ResponseReader;
import app.protocol.SettingsStore;
import app.protocol.WrappedException;
import app.protocol.XmlDocument;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class DocumentProvider extends AbstractModuleProvider implements IDocumentProvider {
	private final Logger log = LoggerFactory.getLogger(DocumentProvider.class);
	private final boolean enable;
	/**
	 * A single instance, returned by getDataHelper on every call.
	 */
	private final XmlDataHelper dataHelper = new XmlDataHelper();
	/**
	 * A single JSON helper, returned by getJsonDataHelper on every call.
	 */
	private final DataHelper jsonHelper = new JsonDataMapper();

	public DocumentProvider() {
		this.enable = true;
	}

	/**
	 * Builds a new KeyFormatter whose prefix is the name and whose template is that name's file
	 * path. Unsupported names, null included, throw RuntimeException. delete, putDocumentData and
	 * getPath let that exception reach their caller, while getDocumentData catches it and returns
	 * null.
	 */
	private KeyFormatter getPathFileData(String name) {
		KeyFormatter path = new KeyFormatter();
		path.setPrefix(name);
		if ("content".equals(name)) {
			path.setTemplate("software/content/param.xml");
		} else if ("paper_action".equals(name)) {
			path.setTemplate("user/paperaction/action_param.xml");
		} else if ("schedules".equals(name)) {
			path.setTemplate("local/schedules.xml");
		} else if ("wallpaper".equals(name)) {
			path.setTemplate("software/wallpaper/wallpaper_item_param.xml");
		} else if ("wallpaper_item".equals(name)) {
			path.setTemplate("software/wallpaper_item_param.xml");
		} else if ("wallpaper_tags".equals(name)) {
			path.setTemplate("software/wallpaper_tags_param.xml");
		} else if ("wallpaper_update".equals(name)) {
			path.setTemplate("software/update/wallpaper_update_param.xml");
		} else if ("wallpaper_list".equals(name)) {
			path.setTemplate("software/wallpaper_list_param.xml");
		} else if ("magazine_content_list".equals(name)) {
			path.setTemplate("software/magazine_content_list_param.xml");
		} else if ("magazine_content_list_by_source".equals(name)) {
			path.setTemplate("software/magazine_content_list_by_source_param.xml");
		} else {
			throw new RuntimeException("not_support_name:"+name);
		}
		return path;
	}

	@Override
	public ResponseReader createVTDParser(byte[] data) throws WrappedException {
		return new XmlDocument(data);
	}

	@Override
	public byte[] decrypt(byte[] data) throws IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// the data header tells which key version was used
		if(CipherUtil.hasHeader(data, "08310109")){
			// Headers are tested in a fixed order and the first match wins. This first pair is the
			// one encrypt writes.
			return CipherUtil.decrypt(data, "DOCUMENT_KEY_V1_PLACEHOLDER", "08310109");
		}else if(CipherUtil.hasHeader(data, "01170711")){
			// Data with the second header is decoded by PayloadUnpacker instead of CipherUtil.
			return PayloadUnpacker.decrypt(data, "DOCUMENT_KEY_V2_PLACEHOLDER",
					"01170711");
		}else if(CipherUtil.hasHeader(data, "19860921")){
			return CipherUtil.decrypt(data, "DOCUMENT_KEY_V3_PLACEHOLDER",
					"19860921");
		}
		// This check runs only when none of the first three headers matched, so it acts as one
		// more branch of the chain.
		if(CipherUtil.hasHeader(data, "19870703")){
			return CipherUtil.decrypt(data, "DOCUMENT_KEY_V4_PLACEHOLDER", "19870703");
		}
		// Data with no known header is returned as is, which lets plain bytes written by a
		// non-release build pass through.
		return data;
	}

	@Override
	public void delete(String name, String key) {
		// This call sits outside the try, so an unsupported name throws instead of being logged.
		KeyFormatter path = getPathFileData(name);
		if (path == null) {
			return;
		}
		try {
			// Unlike putDocumentData, this path is resolved through PathUtil.getLocalPath before
			// deleting. Errors are logged and swallowed, so the caller cannot tell whether
			// anything was deleted.
			String delPath = path.buildTemplate(key);
			FileUtils.deleteFile(PathUtil.getLocalPath(delPath));
		} catch (Exception e) {
			this.log.error(LogTag.niyongliang,
					"delete document error!", e);
		}

	}

	@Override
	public byte[] encrypt(byte[] data) throws IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// Release builds always encrypt with the first header and key pair, which decrypt's first
		// branch recognises; other builds store plain bytes.
		if (this.isEncryptEnable()) {
			return CipherUtil.encrypt(data, "DOCUMENT_KEY_V1_PLACEHOLDER", "08310109");
		}
		return data;
	}

	@Override
	public DataHelper getDataHelper() {
		return this.dataHelper;
	}

	@Override
	public SettingsStore getDocumentData(String name) {
		// Delegates with a null locale; what null puts into the path is decided by
		// KeyFormatter.buildTemplate.
		return this.getDocumentData(name, null);
	}

	@Override
	public DataHelper getJsonDataHelper() {
		return this.jsonHelper;
	}

	@Override
	public String getPath(String name) {
		// Delegates with a null locale and only builds a path, so no locale fallback applies.
		return this.getPath(name, null);
	}

	/**
	 * True only when the app's release type is release; encrypt relies on it to choose between
	 * ciphertext and plain bytes.
	 */
	public boolean isEncryptEnable() {
		return AppContext.getInstance().getSystemReleaseType() == IStatusProvider.SystemReleaseType.release;
	}

	@Override
	public IModuleProvider.ModuleName moduleName() {
		return IModuleProvider.ModuleName.document;
	}

	@Override
	public boolean putDocumentData(String name, String key, SettingsStore data) {
		boolean result = false;
		KeyFormatter pathFileData = getPathFileData(name);
		log.debug("put Data name:{} pathfile:{}", name, pathFileData);
		if (pathFileData == null) {
			return result;
		}
		// The key is built only for the debug log. The template path is passed to DataCodec
		// unchanged, without local path resolution.
		String updateKey = pathFileData.buildKey(key);
		String updatePath = pathFileData.buildTemplate(key);
		log.debug("update key:{}  path:{}", updateKey, updatePath);
		// The result is whatever writeFile reports.
		result = new DataCodec().writeFile(updatePath, data);
		return result;
	}

	@Override
	public ResponseReader createVTDParser(String data) throws WrappedException {
		return new XmlDocument(data);
	}

	@Override
	public SettingsStore getDocumentData(String name, String i18n) {
		// An unsupported name or a parser exception inside this try yields a logged error and null
		// instead of propagating.
		try {
			log.debug("get document data name:{} param:{}", name, i18n);
			KeyFormatter pathData = this.getPathFileData(name);
			if (pathData == null) {
				log.debug("path file is null name:{}", name);
				return null;
			}
			// 计算key 与尝试取得的path
			String key = pathData.buildKey(i18n);
			String path = pathData.buildTemplate(i18n);
			log.debug("key:{} path:{}", key, path);
			long startTime = System.currentTimeMillis();
			// Null means the requested locale gave no data, so the next two blocks retry with
			// fixed locales in order. For example, i18n "fr_FR" with no file reads en_US, and if
			// that is also null, zh_CN.
			SettingsStore simpleData = new DataCodec().parseFile(path);
			if (null == simpleData) {
				// default value en-US
				String d_key = pathData.buildKey("en_US");
				String d_param = pathData.buildTemplate("en_US");
				simpleData = new DataCodec()
						.parseFile(d_param);
				log.warn(
						"[default_lang] specialKey:{} specialPath:{} simpleData:{}",
						d_key, d_param, simpleData);
			}
			//检查简体中文
			if (null == simpleData) {// default value zh-CN
				String d_key = pathData.buildKey("zh_CN");
				String d_param = pathData.buildTemplate("zh_CN");
				simpleData = new DataCodec()
						.parseFile(d_param);
				log.warn(
						"[default_lang] specialKey:{} specialPath:{} simpleData:{}",
						d_key, d_param, simpleData);
			}
			
			// Logs the time across all attempts together with the originally requested key and
			// path, even when a fallback supplied the data.
			log.warn("parser key:{} use time:{},path={},{}", key,
					System.currentTimeMillis() - startTime, path, simpleData);
			// Null when all three attempts produced nothing.
			return simpleData;
		} catch (Exception e) {
			this.log.error(LogTag.songwenjun,
					"Can't parser document:{}", name, e);
			return null;
		}
	}

	@Override
	public String getPath(String name, String i18n) {
		this.log.debug("getPath name:{} param:{}", name, i18n);
		KeyFormatter pf = getPathFileData(name);
		if (pf == null) {
			return null;
		}
		return pf.buildTemplate(i18n);
	}

}
