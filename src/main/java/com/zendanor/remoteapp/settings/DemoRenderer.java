/*
 * Supplies the built-in demo data used in place of a real device: renderer entries parsed from an
 * XML resource, plus server, tuner preset and NETUSB status string arrays loaded from resources.
 * The first call to getDemoRendererList triggers readDemoRenderer, which fills every static field
 * once; the other getters only return what that read stored, so they hold empty arrays or lists
 * until then. unInit clears the accumulated lists and resets the flag, so the next request reads
 * everything again. The package name decides which of two XML files is parsed.
 */
package com.zendanor.remoteapp.settings;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.RendererInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class DemoRenderer {
	private static final boolean DEBUG = false;
	/**
	 * Set after the first read and cleared by unInit; it stops readDemoRenderer from appending
	 * duplicate entries to the static lists.
	 */
	private static boolean sIsRead = false;

	/** API version assigned to every demo renderer. */
	private static final int DMO_RENDERER_AVIVERSION = 999;

	private static final String ELEMENT_TAG_NAME_RENDERER = "renderer";
	private static final String ELEMENT_TAG_NAME_ATTRIBUTE = "attribute";
	private static final String ELEMENT_ATTR_NAME_UDN = "udn";
	private static final String ELEMENT_ATTR_NAME_FRIENDLY = "friendly";
	private static final String ELEMENT_ATTR_NAME_NAME = "name";

	/**
	 * The lists are only appended to when reading, so they have to be cleared before a re-read;
	 * the String[] fields are replaced outright instead.
	 */
	private static final List<RendererInfo> sRendererInfos = new ArrayList<RendererInfo>();

	private static String[] sFavorites  = new String[0];
	private static String[] sServers    = new String[0];
	private static final List<String[]> sServerContainerLists = new ArrayList<String[]>();
	private static String[] sServerMusicLists   = new String[0];
	private static String[] sServerPhotoLists   = new String[0];
	private static String[] sTunerPresetAvrTalbes  = new String[0];
	private static String[] sTunerPresetAvrParams  = new String[0];
	private static String[] sTunerPresetSystemTalbes  = new String[0];
	private static String[] sTunerPresetSystemParams  = new String[0];
	private static String[] sTunerPresetAvrNames  = new String[0];
	private static String[] sTunerPresetSystemNames  = new String[0];
	private static List<String[]> sNetUsbStatusFlags = new ArrayList<String[]>();
	private static List<String[]> sNetUsbStatusLines = new ArrayList<String[]>();

	/**
	 * Collects the attributes of one renderer element before it becomes a RendererInfo. The
	 * constructor swaps three known friendly names for localised resource strings; any other
	 * friendly name leaves mFriendlyName null.
	 */
	private static final class DemoRendererSeed {
		String mUdn;
		String mFriendlyName;
		String mModelName;
		int mApiVersion;
		private DemoRendererSeed(String udn, String friendlyName, String modelName, int apiVersion, Resources resources) {
			mUdn = udn;
			if (friendlyName.equalsIgnoreCase("AV Receiver")) {
				mFriendlyName = resources.getString(R.string.wd_av_receiver);
			} else if (friendlyName.equalsIgnoreCase("Mini System")) {
				mFriendlyName = resources.getString(R.string.wd_mini_system);
			} else if (friendlyName.equalsIgnoreCase("Network Audio Player")) {
				// Screens wider than 480 pixels get the full name, and narrower ones get the short
				// string.
				if (resources.getDisplayMetrics().widthPixels > 480) {
					mFriendlyName = resources.getString(R.string.wd_network_audio_player);	
				} else {
					mFriendlyName = resources.getString(R.string.wd_network_audio_player_short);
				}
			}
			mModelName = modelName;
			mApiVersion = apiVersion;
		}
	}

	private DemoRenderer() {
	}

	/**
	 * Returns a new array each call, while the RendererInfo objects inside it are the shared
	 * cached ones.
	 */
	public static RendererInfo[] getDemoRendererList(Context context){
		if (!sIsRead) {
			readDemoRenderer(context);
			sIsRead = true;
		}
		return sRendererInfos.toArray(new RendererInfo[sRendererInfos.size()]);
	}
	
	/**
	 * Does nothing unless a read has happened. The preset and server String[] fields keep their
	 * old values until the next read replaces them.
	 */
	public static void unInit() {
		if (sIsRead) {
			sIsRead = false;
			sRendererInfos.clear();
			sServerContainerLists.clear();
			sNetUsbStatusFlags.clear();
			sNetUsbStatusLines.clear();
		}
	}

	public static String[] getFavorites() {
		return sFavorites;
	}

	public static String[] getServers() {
		return sServers;
	}

	public static List<String[]> getServerContainerLists() {
		return sServerContainerLists;
	}

	public static String[] getServerItemsMusic() {
		return sServerMusicLists;
	}

	public static String[] getServerItemsPhoto() {
		return sServerPhotoLists;
	}

	/**
	 * Index 0 is the tables, 1 the params and 2 the names; each element is the stored array
	 * itself, not a copy.
	 */
	public static String[][] getTunerPresetAvr() {
		String[][] talbes = {sTunerPresetAvrTalbes, sTunerPresetAvrParams, sTunerPresetAvrNames};
		return talbes;
	}
	
	public static String[][] getTunerPresetSystem() {
		String[][] talbes = {sTunerPresetSystemTalbes, sTunerPresetSystemParams, sTunerPresetSystemNames};
		return talbes;
	}

	public static List<String[]> getNetUsbFlags() {
		return sNetUsbStatusFlags;
	}

	public static List<String[]> getNetUsbLines() {
		return sNetUsbStatusLines;
	}

	private static void readDemoRenderer(Context context) {
		List<DemoRendererSeed> demoRenderers = null;
		XmlResourceParser parser = null;

		String packageName = context.getPackageName();
		// The exact package-name match chooses one demo XML resource; every other package name
		// falls through to the other one.
		int resourceXml = 0;
		if (packageName.equalsIgnoreCase("com.zendanor.marantzremoteapp")) {
			resourceXml = R.xml.demorenderer_marantz;
		}
		else {
			resourceXml = R.xml.demorenderer_denon;
		}

		Resources resources = context.getResources();
		parser = resources.getXml(resourceXml);
		// Renderers are added only after parseXml returns, so a parse error adds none of them, but
		// the resource arrays below are still loaded. The parser is closed in finally on both
		// paths.
		try {
			demoRenderers = parseXml(parser, resources);
			for (DemoRendererSeed seed : demoRenderers) {
				RendererInfo info = new RendererInfo(seed.mUdn,
						seed.mFriendlyName,
						seed.mModelName,
						"",
						seed.mModelName,
						seed.mApiVersion,
						null,
						null,
						null,
						null,
						-1,
						-1,
						true,
						true
				);
				sRendererInfos.add(info);
			}
		}
		
		catch (XmlPullParserException e) {
			LogUtil.e(e.toString() + ": " + e.getMessage());
		}
		catch (NumberFormatException e) {
			LogUtil.e(e.toString() + ": " + e.getMessage());
		}
		catch (IOException e) {
			LogUtil.e(e.toString() + ": " + e.getMessage());
		}
		finally {
			parser.close();
		}
		// Server container lists
		TypedArray typedArray = resources.obtainTypedArray(R.array.demo_server_container_list);
		for (int i = 0; i < typedArray.length(); i++) {
			String[] strArray = resources.getStringArray(typedArray.getResourceId(i, 0));
			sServerContainerLists.add(strArray);
		}
		typedArray.recycle();
		// Server list
		sServers = resources.getStringArray(R.array.demo_server_list);
		// Server item lists
		sServerMusicLists  = resources.getStringArray(R.array.demo_server_item_list1);
		sServerPhotoLists  = resources.getStringArray(R.array.demo_server_item_list2);
		// Tuner preset list
		sTunerPresetAvrTalbes = resources.getStringArray(R.array.demo_tuner_preset_avr_tables);
		sTunerPresetAvrParams = resources.getStringArray(R.array.demo_tuner_preset_avr_params);
		sTunerPresetSystemTalbes = resources.getStringArray(R.array.demo_tuner_preset_system_tables);
		sTunerPresetSystemParams = resources.getStringArray(R.array.demo_tuner_preset_system_params);
		sTunerPresetAvrNames = resources.getStringArray(R.array.demo_tuner_preset_avr_names);
		sTunerPresetSystemNames = resources.getStringArray(R.array.demo_tuner_preset_system_names);
		// NETUSB Status
		TypedArray typedArrayFlags = resources.obtainTypedArray(R.array.demo_netusb_status_flags);
		TypedArray typedArrayLines = resources.obtainTypedArray(R.array.demo_netusb_status_lines);
		for (int i = 0; i < typedArrayFlags.length(); i++) {
			String[] resourceIdFlags = resources.getStringArray(typedArrayFlags.getResourceId(i, 0));
			String[] resourceIdLines = resources.getStringArray(typedArrayLines.getResourceId(i, 0));
			sNetUsbStatusFlags.add(resourceIdFlags);
			sNetUsbStatusLines.add(resourceIdLines);
		}
		typedArrayFlags.recycle();
		typedArrayLines.recycle();
	}

	/**
	 * Walks the pull-parser events. A renderer start tag supplies the model name, nested attribute
	 * elements supply the udn and friendly name, and the renderer end tag emits a seed with
	 * version 999. For example, <renderer name="M"><attribute udn="u" friendly="AV
	 * Receiver"/></renderer> yields one seed (u, localised name, M, 999).
	 */
	private static List<DemoRendererSeed> parseXml(XmlPullParser parser, Resources resources)
			throws XmlPullParserException, IOException {
		List<DemoRendererSeed> demoRendererSeeds = new ArrayList<DemoRendererSeed>();
		String modelname = "";
		String udn = "";
		String friendly = "";
		for (;;) {
			int current = parser.next();
			switch (current) {
			case XmlPullParser.START_TAG: {
				String elementName = parser.getName();
				int count = parser.getAttributeCount();
				// Tag and attribute names are matched case-insensitively; attributes with unknown
				// names are ignored.
				if (ELEMENT_TAG_NAME_RENDERER.equalsIgnoreCase(elementName)) {
					for (int i = 0; i < count; i++) {
						String attrName = parser.getAttributeName(i);
						if (ELEMENT_ATTR_NAME_NAME.equalsIgnoreCase(attrName)) {
							modelname = parser.getAttributeValue(i);
						}
					}
				}else if (ELEMENT_TAG_NAME_ATTRIBUTE.equalsIgnoreCase(elementName)) {
					for (int i = 0; i < count; i++) {
						String attrName = parser.getAttributeName(i);
						String attrValue = parser.getAttributeValue(i);
						if (ELEMENT_ATTR_NAME_UDN.equalsIgnoreCase(attrName)) {
							udn = attrValue;
						} else if (ELEMENT_ATTR_NAME_FRIENDLY.equalsIgnoreCase(attrName)) {
							friendly = attrValue;
						}
					}

				}
				break;
			}
			case XmlPullParser.END_TAG: {
				String elementName = parser.getName();
				// The accumulators are reset after each renderer, so a value missing from the next
				// renderer stays "" instead of carrying over.
				if (ELEMENT_TAG_NAME_RENDERER.equalsIgnoreCase(elementName)) {
					DemoRendererSeed demoRendererSeed = new DemoRendererSeed(udn, friendly, modelname, DMO_RENDERER_AVIVERSION, resources);
					demoRendererSeeds.add(demoRendererSeed);
					udn = "";
					friendly = "";
					modelname = "";
				}
				break;
			}
			default: {
				break;
			}
			}// switch(current) end

			// The end check comes after the switch, so the loop stops on the first END_DOCUMENT
			// event.
			if (current == XmlPullParser.END_DOCUMENT) {
				break;
			}// if(current == XmlPullParser.END_DOCUMENT end
		}// for(;;) end

		return demoRendererSeeds;
	}// parseXml() end
}
