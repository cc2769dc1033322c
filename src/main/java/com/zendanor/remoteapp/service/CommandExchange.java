package com.zendanor.remoteapp.service;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.shortcutinfo.InputSourceShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Converts between the device's input and surround commands and the app's function and mode
 * names. A name with no entry passes through unchanged; callers compare ignoring case.
 */
final class CommandExchange {

    /** Input commands whose function name differs from the command. */
    private static final String[][] FUNCTION_ALIASES = {
        { "NET", ShortcutInfo.NETWORK },
        { "IRADIO", ShortcutInfo.INTERNET_RADIO },
        { "HDRADIO", ShortcutInfo.HD_RADIO },
        { "MPLAY", ShortcutInfo.MEDIA_PLAYER },
        { "BT", ShortcutInfo.BLUETOOTH },
        { "LASTFM", ShortcutInfo.LAST_FM },
    };

    /** Media server command; its function is "Media Server" or "Music Server" by device type. */
    private static final String SERVER = "SERVER";

    /** Surround commands (API version 100) whose mode name differs from the command. */
    private static final String[][] SURROUND_ALIASES = {
        { "MCH STEREO", "MULTI CH STEREO" },
    };

    /** Upper-case command to function name, for the device sUdn. */
    private static final Map<String, String> sFuncMap = new HashMap<String, String>();

    private static String sUdn;

    private CommandExchange() {
    }

    /**
     * Builds the command map of a device: the aliases, SERVER, and every input source function
     * of its zones under its own upper-case name, so that a command comes back in the device's
     * spelling.
     */
    static synchronized void makeCurrentDeviceFuncMap(RendererInfo info) {
        LogUtil.IN();
        sFuncMap.clear();
        for (String[] alias : FUNCTION_ALIASES) {
            sFuncMap.put(alias[0], alias[1]);
        }
        sFuncMap.put(SERVER, info.getMediaServerFuncName());
        for (int zone = 1; zone <= info.getZoneCount(); zone++) {
            List<InputSourceShortcutInfo> sources = info.getInputSourceList(zone);
            for (InputSourceShortcutInfo source : sources) {
                String function = source.getFunctionName();
                sFuncMap.put(function.toUpperCase(Locale.ENGLISH), function);
            }
        }
        sUdn = info.getUdn();
    }

    /**
     * Function name of a device input command, e.g. "NET" gives "NETWORK".
     */
    static synchronized String getFunction(RendererInfo info, String command) {
        LogUtil.IN();
        if (command == null) {
            return null;
        }
        useDevice(info);
        String function = sFuncMap.get(command.trim().toUpperCase(Locale.ENGLISH));
        return (function != null) ? function : command;
    }

    /**
     * Device input command of a function name, e.g. "NETWORK" gives "NET".
     */
    static synchronized String getCommand(RendererInfo info, String function) {
        LogUtil.IN();
        useDevice(info);
        if (function.equalsIgnoreCase(info.getMediaServerFuncName())) {
            return SERVER;
        }
        return findKey(FUNCTION_ALIASES, function);
    }

    /** Surround mode name of a device surround command (API version 100). */
    static String getSurroundMode(String command) {
        for (String[] alias : SURROUND_ALIASES) {
            if (alias[0].equalsIgnoreCase(command)) {
                return alias[1];
            }
        }
        return command;
    }

    /** Device surround command of a surround mode name (API version 100). */
    static String getSurroundCommand(String mode) {
        return findKey(SURROUND_ALIASES, mode);
    }

    /** Rebuilds the map when it was made for another device. */
    private static void useDevice(RendererInfo info) {
        if (info != null && (sUdn == null || !sUdn.equals(info.getUdn()))) {
            makeCurrentDeviceFuncMap(info);
        }
    }

    /** Command of an alias value, or the value itself when it has none. */
    private static String findKey(String[][] aliases, String value) {
        for (String[] alias : aliases) {
            if (alias[1].equalsIgnoreCase(value)) {
                return alias[0];
            }
        }
        return value;
    }
}
