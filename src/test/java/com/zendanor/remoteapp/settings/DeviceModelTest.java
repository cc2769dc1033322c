/*
 * Parses each demo renderer's description and checks the device it yields, stores a renderer
 * through SettingControl and reads it back, and feeds a malformed description to both parsers.
 * Model type, zone count and input sources are read only after doParseXmls; one renderer's model
 * type comes from the brand code and product category given to its constructor. tearDown calls
 * DemoRenderer.unInit after each test.
 */
package com.zendanor.remoteapp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.deviceinfo.DeviceInformation;
import com.zendanor.remoteapp.service.shortcutinfo.InputSourceShortcutInfo;

/** The device model: demo renderers, their descriptions, and stored renderers. */
@RunWith(RobolectricTestRunner.class)
public class DeviceModelTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        DemoRenderer.unInit();
    }

    /**
     * Collects the function names of a zone's input sources in list order, so tests can check
     * membership by name.
     */
    private static List<String> functions(RendererInfo info, int zone) {
        List<String> names = new ArrayList<String>();
        for (InputSourceShortcutInfo source : info.getInputSourceList(zone)) {
            names.add(source.getFunctionName());
        }
        return names;
    }

    @Test
    public void eachDemoRendererBecomesTheDeviceOfItsDescription() throws Exception {
        RendererInfo[] demo = DemoRenderer.getDemoRendererList(mContext);
        // Three demo renderers in fixed order: AV receiver, mini system, network audio player,
        // matching modelTypes below.
        assertEquals(3, demo.length);
        int[] modelTypes = { RendererInfo.MODEL_TYPE_DEMO_AVR, RendererInfo.MODEL_TYPE_DEMO_MINI_SYSTEM,
                RendererInfo.MODEL_TYPE_DEMO_NETWORK_AUDIO_PLAYER };
        for (int i = 0; i < demo.length; i++) {
            RendererInfo info = demo[i];
            // Parsing comes first; every getter checked below reads the parsed description.
            info.doParseXmls(mContext);
            assertEquals(modelTypes[i], info.getModelType());
            assertFalse(info.getInputSourceList(1).isEmpty());
            assertFalse(info.getShortcutList(1).isEmpty());
        }
        RendererInfo avr = demo[0];
        assertEquals("AV Receiver", avr.getFriendlyName());
        // The demo AV receiver describes three zones.
        assertEquals(3, avr.getZoneCount());
        assertTrue(functions(avr, 1).contains("Blu-ray"));
        assertTrue(avr.isAvailableSurroundMode());
        assertTrue(functions(demo[1], 1).contains("CD"));
        assertTrue(functions(demo[2], 1).contains("Internet Radio"));
    }

    @Test
    public void aStoredRendererReadsBackAsTheSameDevice() throws Exception {
        // The \A delimiter makes the whole asset one token, so next() returns the full XML text.
        String xml = new Scanner(mContext.getAssets().open("base/demo_AV_Receiver_denon.xml"), "UTF-8")
                .useDelimiter("\\A").next();
        // The renderer carries the demo AV receiver's description as its device info, with -1 for
        // both brand code and product category.
        RendererInfo stored = new RendererInfo("uuid:avr-1", "Living Room", "AVR-X", "Maker", "AVR-X", 200,
                "127.0.0.1", "00:05:CD:00:00:01", "http://127.0.0.1:60006/description.xml", xml, -1, -1, true, true);
        SettingControl settings = SettingControl.getInstance(mContext);
        settings.addRenderer(stored);

        // The store is expected to hold only the renderer just added.
        RendererInfo[] used = settings.getUsedRendererList();
        assertEquals(1, used.length);
        RendererInfo read = used[0];
        assertEquals(stored.getUdn(), read.getUdn());
        assertEquals(stored.getFriendlyName(), read.getFriendlyName());
        assertEquals(stored.getLocation(), read.getLocation());
        // The stored description comes back character for character.
        assertEquals(xml, read.getDeviceInfo());
        assertEquals(stored.getDescriptionModelName(), read.getDescriptionModelName());
        assertEquals(stored.getManufacturer(), read.getManufacturer());
        assertEquals(stored.getMacAddress(), read.getMacAddress());
        // Parsing the read-back copy gives the same zones and sources as the demo renderer, so
        // storage kept what the parser needs.
        read.doParseXmls(mContext);
        assertEquals(3, read.getZoneCount());
        assertTrue(functions(read, 1).contains("Blu-ray"));
    }

    @Test
    public void aDescriptionThatIsRejectedGivesNoDevice() throws Exception {
        // The ModelName element is closed by a Zone end tag, so the text is not well-formed XML.
        String broken = "<Device_Info><ModelName>AVR</Zone></Device_Info>";
        InputStream in = new ByteArrayInputStream(broken.getBytes("UTF-8"));
        // DeviceInformation reports the failure by returning false.
        assertFalse(new DeviceInformation().makeInformation(in, "UTF-8"));

        RendererInfo info = new RendererInfo("uuid:broken", "Broken", "AVR", "Maker", "AVR", 200,
                "127.0.0.1", null, null, broken, -1, -1, true, true);
        // RendererInfo reports the same text by throwing IOException from doParseXmls.
        assertThrows(IOException.class, () -> info.doParseXmls(mContext));
        // Parsed anew, not skipped as if it had been read.
        assertThrows(IOException.class, () -> info.doParseXmls(mContext));
    }

    @Test
    public void aDeviceOfAnUnlistedBrandAndCategoryIsAThirdPartyDevice() {
        // With an empty description, this brand code and disc category pair gives
        // MODEL_TYPE_THIRD_PARTY.
        RendererInfo disc = new RendererInfo("uuid:disc-1", "Disc Player", "DCD", "Maker", "DCD", 200,
                "127.0.0.1", null, null, "", RendererInfo.BRAND_CODE_DENON, RendererInfo.PRODUCT_CATEGORY_DISC,
                true, true);
        assertEquals(RendererInfo.MODEL_TYPE_THIRD_PARTY, disc.getModelType());
    }
}
